/*
 * Part of the stand-in news server (see NewsServer): the in-memory state seeded from news.json and
 * one handler per API path. Handlers return the envelope's data or throw ApiFailure.
 */
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class NewsStore {

    private static final int PAGE = 10;
    private static final int RECOMMEND = 4;

    private final NewsServer server;
    private final JsonObject seed;
    private final List<JsonObject> news = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> newsById = new HashMap<String, JsonObject>();
    private final Map<String, String> tabOfChannel = new HashMap<String, String>();
    private final Map<String, Integer> hasAdOfChannel = new HashMap<String, Integer>();
    private final Map<String, int[]> imageSizes = new HashMap<String, int[]>();

    private final Map<String, Set<String>> newsLikers = new HashMap<String, Set<String>>();
    private final Map<String, Long> views = new HashMap<String, Long>();
    private final Map<String, Set<String>> served = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> dislikes = new HashMap<String, Set<String>>();
    private final List<Comment> comments = new ArrayList<Comment>();
    private final Map<String, List<Fav>> favorites = new HashMap<String, List<Fav>>();
    private final List<Notice> notices = new ArrayList<Notice>();
    private final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> interests = new HashMap<String, JsonObject>();
    private final List<String> searches = new ArrayList<String>();
    private final Map<String, String> pushTokens = new HashMap<String, String>();
    private final List<JsonElement> feedback = new ArrayList<JsonElement>();
    private final List<JsonElement> logs = new ArrayList<JsonElement>();
    private int commentIds = 0;
    private int collectIds = 0;
    private int notifyIds = 0;
    private int userIds = 10000;
    private int dispatchIds = 0;

    NewsStore(NewsServer server, JsonObject seed) throws IOException {
        this.server = server;
        this.seed = seed;
        JsonObject channels = seed.getAsJsonObject("channels");
        for (String tab : new String[]{"home", "video"}) {
            for (JsonElement c : channels.getAsJsonArray(tab)) {
                tabOfChannel.put(str(c.getAsJsonObject(), "id"), tab);
                hasAdOfChannel.put(str(c.getAsJsonObject(), "id"), intOr(c.getAsJsonObject(), "has_ad", 0));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            news.add(n);
            newsById.put(str(n, "id"), n);
            newsLikers.put(str(n, "id"), new HashSet<String>());
            views.put(str(n, "id"), n.has("views") ? n.get("views").getAsLong() : 0L);
        }
        Collections.sort(news, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong());
            }
        });
        File[] images = new File(server.getDataDir(), "img").listFiles();
        for (File f : images == null ? new File[0] : images) {
            byte[] b = NewsServer.readFile(f);
            imageSizes.put(f.getName(), new int[]{readInt(b, 16), readInt(b, 20)});
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            Comment comment = addComment(str(c, "news_id"), "seed:" + str(c, "name"), "", str(c, "name"), "", str(c, "comment"), null, now);
            for (int i = 0; i < (c.has("likes") ? c.get("likes").getAsInt() : 0); i++) {
                comment.likers.add("seed:" + i);
            }
        }
        for (JsonElement s : seed.getAsJsonArray("searches")) {
            searches.add(s.getAsString());
        }
    }

    JsonElement handle(NewsServer.Req req) {
        String p = req.path;
        if ("/app/tracking".equals(p)) {
            logs.add(log(req));
            return appConfig();
        } else if ("/app/update".equals(p)) {
            return seed.get("update");
        } else if ("/channel/list".equals(p)) {
            return seed.get("channels");
        } else if ("/channel/request".equals(p)) {
            channelOf(req.require("channel_id"));
            logs.add(log(req));
            return null;
        } else if ("/news/list".equals(p)) {
            return newsList(req);
        } else if ("/news/detail".equals(p) || "/news/detail/v3".equals(p)) {
            return detail(req);
        } else if ("/news/recommend".equals(p)) {
            JsonObject o = new JsonObject();
            o.add("recommend_news", recommend(article(req.require("news_id", "id")), req));
            return o;
        } else if ("/news/like".equals(p)) {
            newsLikers.get(str(article(req.require("news_id", "id")), "id")).add(req.owner());
            return null;
        } else if ("/news/unlike".equals(p)) {
            JsonObject n = article(req.require("news_id"));
            disliked(req).add(str(n, "id"));
            logs.add(log(req));
            return null;
        } else if ("/news/search".equals(p)) {
            return search(req);
        } else if ("/news/hotwords".equals(p)) {
            return hotwords(req.intParam("size", 10));
        } else if ("/news/topic".equals(p)) {
            return topic(req);
        } else if ("/comment/list".equals(p) || "/user/comment".equals(p)) {
            return commentPage(str(article(req.require("news_id")), "id"), req);
        } else if ("/comment/post".equals(p)) {
            return postComment(req);
        } else if ("/comment/like".equals(p)) {
            comment(req.require("id", "comment_id")).likers.add(req.owner());
            return null;
        } else if ("/user/collect".equals(p)) {
            return collect(req);
        } else if ("/user/uncollect".equals(p)) {
            return uncollect(req);
        } else if ("/user/collect/list".equals(p)) {
            return collectList(req);
        } else if ("/notification/list".equals(p)) {
            return noticeList(req);
        } else if ("/notification/read".equals(p)) {
            notice(req).status = 1;
            return null;
        } else if ("/notification/check".equals(p)) {
            return noticeCheck(req);
        } else if ("/notification/related".equals(p)) {
            return noticeThread(req);
        } else if ("/interest/list".equals(p)) {
            JsonObject o = new JsonObject();
            o.add("interests", seed.get("interests"));
            return o;
        } else if ("/interest/save".equals(p)) {
            JsonObject tags = req.jsonObject();
            if (!tags.has("interests") || !tags.get("interests").isJsonArray()) {
                throw new NewsServer.ApiFailure(400, "interests expected");
            }
            interests.put(req.owner(), tags);
            return null;
        } else if ("/login".equals(p)) {
            return login(req);
        } else if ("/feedback".equals(p)) {
            req.require("fb_detail");
            feedback.add(log(req));
            return null;
        } else if ("/push/token".equals(p)) {
            pushTokens.put(req.get("did"), req.require("token"));
            return null;
        } else if ("/log/events".equals(p)) {
            if (!req.jsonObject().has("sessions")) {
                throw new NewsServer.ApiFailure(400, "sessions expected");
            }
            logs.add(log(req));
            return null;
        } else if ("/log/referrer".equals(p) || "/log/monitor".equals(p)) {
            logs.add(log(req));
            return null;
        } else if ("/splash/list".equals(p)) {
            return splash();
        } else if ("/offline/package".equals(p)) {
            JsonObject o = new JsonObject();
            o.addProperty("version", seed.get("package_version").getAsInt());
            o.addProperty("md5", server.getOfflineMd5());
            o.addProperty("url", server.getBaseUrl() + "/files/offline/nba.zip");
            return o;
        }
        throw new NewsServer.ApiFailure(404, "unknown path " + p);
    }

    // ---- app config, splash ----

    private JsonObject appConfig() {
        String base = server.getBaseUrl();
        JsonObject interfaces = new JsonObject();
        interfaces.addProperty("home", base);
        interfaces.addProperty("log", base + "/log/events");
        interfaces.addProperty("referrer", base + "/log/referrer");
        interfaces.addProperty("mon", base + "/log/monitor");
        JsonObject o = new JsonObject();
        o.add("updates", seed.get("update"));
        o.add("interfaces", interfaces);
        o.add("ad", seed.get("ad"));
        o.addProperty("channel_version", seed.get("channel_version").getAsInt());
        o.addProperty("package_version", seed.get("package_version").getAsInt());
        o.addProperty("splash_image", 1);
        return o;
    }

    private JsonObject splash() {
        JsonArray ads = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("splash")) {
            JsonObject ad = e.getAsJsonObject().deepCopy();
            ad.addProperty("image", imageUrl(str(ad, "image")) + "?size={w}x{h}");
            ads.add(ad);
        }
        JsonObject o = new JsonObject();
        o.add("ads", ads);
        return o;
    }

    // ---- news lists ----

    /** Serves the next items of a channel this device has not been served; older ones with prefer=older. */
    private JsonObject newsList(NewsServer.Req req) {
        String channel = channelOf(req.require("channel_id"));
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject n : visible(req)) {
            if (channel.equals(str(n, "ch"))) {
                items.add(n);
            }
        }
        String key = req.get("did") + "|" + channel;
        Set<String> seen = served.get(key);
        if (seen == null) {
            seen = new HashSet<String>();
            served.put(key, seen);
        }
        List<JsonObject> page = new ArrayList<JsonObject>();
        if ("older".equals(req.get("prefer"))) {
            int start = 0;
            for (int i = 0; i < items.size(); i++) {
                if (seen.contains(str(items.get(i), "id"))) {
                    start = i + 1;
                }
            }
            page.addAll(items.subList(start, Math.min(items.size(), start + PAGE)));
        } else {
            for (JsonObject n : items) {
                if (!seen.contains(str(n, "id")) && page.size() < PAGE) {
                    page.add(n);
                }
            }
            if (page.isEmpty()) {
                // every item was served: start a new round from the newest
                seen.clear();
                page.addAll(items.subList(0, Math.min(items.size(), PAGE)));
            }
        }
        for (JsonObject n : page) {
            seen.add(str(n, "id"));
        }
        return newsListOf(page, req, null, hasAdOfChannel.get(channel));
    }

    private JsonObject newsListOf(List<JsonObject> page, NewsServer.Req req, String highlight, int hasAd) {
        JsonArray arr = new JsonArray();
        for (JsonObject n : page) {
            JsonObject bean = listBean(n, req);
            if (highlight != null) {
                bean.addProperty("title", highlight(str(n, "title"), highlight));
            }
            arr.add(bean);
        }
        JsonObject o = new JsonObject();
        o.addProperty("has_ad", hasAd);
        o.addProperty("abflag", "a");
        o.add("news", arr);
        o.addProperty("dispatch_id", "d" + (++dispatchIds));
        return o;
    }

    private JsonObject search(NewsServer.Req req) {
        String words = req.require("words").toLowerCase(Locale.US);
        int from = req.intParam("from", 0);
        int size = req.intParam("size", 20);
        searches.add(words);
        logs.add(log(req));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject n : visible(req)) {
            String title = str(n, "title").toLowerCase(Locale.US);
            boolean all = true;
            for (String w : words.split("\\s+")) {
                all &= title.contains(w);
            }
            if (all) {
                found.add(n);
            }
        }
        return newsListOf(window(found, from, size), req, words, 0);
    }

    /** Wraps each searched word in the title with the bare font tags the list colours. */
    private static String highlight(String title, String words) {
        for (String w : words.split("\\s+")) {
            StringBuilder sb = new StringBuilder();
            String lower = title.toLowerCase(Locale.US);
            int at = 0;
            int i;
            while (w.length() > 0 && (i = lower.indexOf(w, at)) >= 0) {
                sb.append(title, at, i).append("<font>").append(title, i, i + w.length()).append("</font>");
                at = i + w.length();
            }
            title = sb.append(title.substring(at)).toString();
        }
        return title;
    }

    private JsonObject hotwords(int size) {
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = searches.size() - 1; i >= 0; i--) {
            Integer c = counts.get(searches.get(i));
            counts.put(searches.get(i), c == null ? 1 : c + 1);
        }
        List<String> words = new ArrayList<String>(counts.keySet());
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return counts.get(b) - counts.get(a);
            }
        });
        JsonArray arr = new JsonArray();
        for (String w : words.subList(0, Math.min(size, words.size()))) {
            arr.add(w);
        }
        JsonObject o = new JsonObject();
        o.add("hotwords", arr);
        return o;
    }

    /** The articles of a topic item (tpl 14), named by its news id. */
    private JsonObject topic(NewsServer.Req req) {
        JsonObject t = article(req.require("topic_id", "id", "news_id"));
        if (t.get("tpl").getAsInt() != 14) {
            throw new NewsServer.ApiFailure(404, "not a topic: " + str(t, "id"));
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject n : visible(req)) {
            if (str(t, "id").equals(str(n, "topic"))) {
                items.add(n);
            }
        }
        return newsListOf(window(items, req.intParam("from", 0), req.intParam("size", 20)), req, null, 0);
    }

    private JsonArray recommend(JsonObject of, NewsServer.Req req) {
        String tab = tabOf(of);
        List<JsonObject> same = new ArrayList<JsonObject>();
        List<JsonObject> other = new ArrayList<JsonObject>();
        for (JsonObject n : visible(req)) {
            int tpl = n.get("tpl").getAsInt();
            if (n == of || tpl == 14 || tpl == 15 || tpl >= 1000 || !tab.equals(tabOf(n))) {
                continue;
            }
            boolean near = str(of, "ch").length() > 0 ? str(of, "ch").equals(str(n, "ch")) : str(of, "topic").equals(str(n, "topic"));
            (near ? same : other).add(n);
        }
        same.addAll(other);
        JsonArray arr = new JsonArray();
        for (JsonObject n : window(same, 0, RECOMMEND)) {
            arr.add(listBean(n, req));
        }
        return arr;
    }

    private JsonObject detail(NewsServer.Req req) {
        JsonObject n = article(req.require("news_id", "id"));
        String id = str(n, "id");
        views.put(id, views.get(id) + 1);
        JsonObject d = new JsonObject();
        d.addProperty("news_id", id);
        d.addProperty("title", str(n, "title"));
        d.addProperty("source", str(n, "source"));
        d.addProperty("source_url", pageUrl(id));
        d.addProperty("share_url", pageUrl(id));
        d.addProperty("channel_id", channelOfItem(n));
        d.addProperty("public_time", n.get("time").getAsLong());
        d.addProperty("body", body(n));
        d.add("recommend_news", recommend(n, req));
        d.add("sns_widgets", new JsonArray());
        JsonArray imgs = images(n);
        JsonArray youtube = new JsonArray();
        for (int i = 0; i < imgs.size(); i++) {
            imgs.get(i).getAsJsonObject().addProperty("name", "<!--IMG" + i + "-->");
        }
        JsonArray videos = videos(n);
        if (videos.size() > 0 && str(videos.get(0).getAsJsonObject(), "youtube_id").length() > 0) {
            JsonObject v = imgs.get(0).getAsJsonObject().deepCopy();
            v.addProperty("name", "<!--VIDEO0-->");
            v.addProperty("video_pattern", str(videos.get(0).getAsJsonObject(), "src"));
            v.addProperty("youtube_id", str(videos.get(0).getAsJsonObject(), "youtube_id"));
            youtube.add(v);
        }
        d.add("youtube_videos", youtube);
        d.add("imgs", imgs);
        d.add("videos", videos);
        d.addProperty("likedCount", likedCount(n));
        d.addProperty("commentCount", commentsOf(id).size());
        d.addProperty("views", views.get(id));
        Fav fav = favOf(req.owner(), id);
        d.addProperty("collect_id", fav == null ? 0 : fav.collectId);
        d.add("comments", commentPage(id, req));
        return d;
    }

    /** The article text with the placeholders of its video, then its images between paragraphs. */
    private String body(JsonObject n) {
        StringBuilder sb = new StringBuilder();
        if (n.has("video") && n.getAsJsonObject("video").has("yt")) {
            sb.append("<!--VIDEO0-->");
        }
        String[] paras = str(n, "text").length() == 0 ? new String[0] : str(n, "text").split("\\|");
        int imgs = n.has("imgs") ? n.getAsJsonArray("imgs").size() : 0;
        for (int i = 0; i < Math.max(paras.length, imgs); i++) {
            if (i < paras.length) {
                sb.append("<p>").append(paras[i]).append("</p>");
            }
            if (i < imgs) {
                sb.append("<!--IMG").append(i).append("-->");
            }
        }
        return sb.toString();
    }

    String pageHtml(String id) {
        JsonObject n = newsById.get(id);
        if (n == null) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(n, "title") + "</title></head><body><h1>"
                + str(n, "title") + "</h1><p>" + str(n, "source") + "</p>" + body(n).replaceAll("<!--[A-Z]+\\d+-->", "") + "</body></html>";
    }

    // ---- beans ----

    private JsonObject listBean(JsonObject n, NewsServer.Req req) {
        String id = str(n, "id");
        JsonObject b = new JsonObject();
        b.addProperty("news_id", id);
        b.addProperty("title", str(n, "title"));
        if (n.has("tag")) {
            b.addProperty("tag", str(n, "tag"));
        }
        b.addProperty("public_time", n.get("time").getAsLong());
        b.addProperty("tpl", n.get("tpl").getAsInt());
        b.addProperty("source", str(n, "source"));
        b.add("imgs", images(n));
        if (n.has("data")) {
            JsonArray data = new JsonArray();
            for (JsonElement e : n.getAsJsonArray("data")) {
                JsonObject o = new JsonObject();
                o.addProperty("logo", imageUrl(e.getAsJsonArray().get(0).getAsString()));
                o.addProperty("title", e.getAsJsonArray().get(1).getAsString());
                data.add(o);
            }
            b.add("data", data);
        }
        b.add("videos", videos(n));
        b.addProperty("source_url", pageUrl(id));
        b.addProperty("share_url", pageUrl(id));
        b.addProperty("fix_top", 0);
        JsonArray tags = seed.getAsJsonArray("reasons").deepCopy();
        if (str(n, "source").length() > 0) {
            JsonObject t = new JsonObject();
            t.addProperty("id", "source:" + str(n, "source"));
            t.addProperty("name", "Less from " + str(n, "source"));
            tags.add(t);
        }
        b.add("filter_tags", tags);
        b.addProperty("likedCount", likedCount(n));
        b.addProperty("commentCount", commentsOf(id).size());
        b.addProperty("views", views.get(id));
        return b;
    }

    private JsonArray images(JsonObject n) {
        JsonArray arr = new JsonArray();
        if (n.has("imgs")) {
            for (JsonElement e : n.getAsJsonArray("imgs")) {
                String name = e.getAsString();
                int[] size = imageSizes.containsKey(name) ? imageSizes.get(name) : new int[2];
                JsonObject o = new JsonObject();
                o.addProperty("src", imageUrl(name));
                o.addProperty("width", size[0]);
                o.addProperty("height", size[1]);
                o.addProperty("pattern", imageUrl(name) + "?size={w}x{h}");
                arr.add(o);
            }
        }
        return arr;
    }

    private JsonArray videos(JsonObject n) {
        JsonArray arr = new JsonArray();
        if (n.has("video")) {
            JsonObject v = n.getAsJsonObject("video");
            String file = v.has("file") ? str(v, "file") : "clip.mp4";
            JsonArray imgs = images(n);
            JsonObject o = new JsonObject();
            o.addProperty("src", server.getBaseUrl() + "/files/video/" + file);
            o.addProperty("width", imgs.size() > 0 ? imgs.get(0).getAsJsonObject().get("width").getAsInt() : 0);
            o.addProperty("height", imgs.size() > 0 ? imgs.get(0).getAsJsonObject().get("height").getAsInt() : 0);
            o.addProperty("size", String.valueOf(new File(server.getDataDir(), "video/" + file).length()));
            o.addProperty("description", str(n, "title"));
            o.addProperty("duration", str(v, "dur"));
            if (v.has("yt")) {
                o.addProperty("youtube_id", str(v, "yt"));
            }
            o.addProperty("display", intOr(v, "display", 1));
            arr.add(o);
        }
        return arr;
    }

    private String imageUrl(String name) {
        return server.getBaseUrl() + "/files/img/" + name;
    }

    private String pageUrl(String id) {
        return server.getBaseUrl() + "/files/page/" + id + ".html";
    }

    private int likedCount(JsonObject n) {
        return (n.has("likes") ? n.get("likes").getAsInt() : 0) + newsLikers.get(str(n, "id")).size();
    }

    // ---- comments ----

    private Comment addComment(String newsId, String owner, String userId, String name, String portrait, String text, Comment ref, long time) {
        Comment c = new Comment();
        c.id = ++commentIds;
        c.newsId = newsId;
        c.owner = owner;
        c.userId = userId;
        c.name = name;
        c.portrait = portrait;
        c.text = text;
        c.ref = ref;
        c.time = time;
        comments.add(c);
        return c;
    }

    private JsonObject postComment(NewsServer.Req req) {
        JsonObject body = req.jsonObject();
        JsonObject n = article(str(body, "news_id"));
        String text = str(body, "comment_detail").trim();
        if (text.length() == 0) {
            throw new NewsServer.ApiFailure(400, "empty comment");
        }
        Comment ref = str(body, "ref_id").length() > 0 ? comment(str(body, "ref_id")) : null;
        String uid = req.get("uid");
        JsonObject user = users.get(uid);
        String name = user != null ? str(user, "name") : uid.length() > 0 ? "User " + uid : "Guest";
        Comment c = addComment(str(n, "id"), req.owner(), uid, name, user != null ? str(user, "portrait") : "", text, ref,
                System.currentTimeMillis() / 1000);
        if (ref != null && !ref.owner.equals(c.owner)) {
            Notice notice = new Notice();
            notice.id = ++notifyIds;
            notice.recipient = ref.owner;
            notice.type = 1;
            notice.newsId = c.newsId;
            notice.comment = c;
            notice.time = c.time;
            notices.add(notice);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(c.id));
        o.addProperty("time", c.time);
        o.addProperty("Animation", 0);
        return o;
    }

    /** Comments of an article: "hot" (most liked, first page only) and "new" (newest first, before last_id). */
    private JsonObject commentPage(String newsId, NewsServer.Req req) {
        List<Comment> all = commentsOf(newsId);
        int lastId = req.intParam("last_id", Integer.MAX_VALUE);
        int pn = req.intParam("pn", 20);
        JsonArray hot = new JsonArray();
        if (req.get("last_id").length() == 0) {
            List<Comment> liked = new ArrayList<Comment>();
            for (Comment c : all) {
                if (!c.likers.isEmpty()) {
                    liked.add(c);
                }
            }
            Collections.sort(liked, new Comparator<Comment>() {
                @Override
                public int compare(Comment a, Comment b) {
                    return b.likers.size() - a.likers.size();
                }
            });
            for (Comment c : window(liked, 0, 3)) {
                hot.add(commentBean(c, req));
            }
        }
        JsonArray latest = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && latest.size() < pn; i--) {
            if (all.get(i).id < lastId) {
                latest.add(commentBean(all.get(i), req));
            }
        }
        JsonObject o = new JsonObject();
        o.add("hot", hot);
        o.add("new", latest);
        return o;
    }

    private JsonObject commentBean(Comment c, NewsServer.Req req) {
        JsonObject o = commentBase(c);
        o.addProperty("news_id", c.newsId);
        o.addProperty("type", 1);
        o.addProperty("tpl", newsById.get(c.newsId).get("tpl").getAsInt());
        if (c.ref != null) {
            o.add("reply", commentBase(c.ref));
        }
        o.addProperty("time", c.time);
        o.addProperty("liked", c.likers.size());
        o.addProperty("device_liked", c.likers.contains(req.owner()));
        o.addProperty("status", 0);
        return o;
    }

    private JsonObject commentBase(Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", c.userId);
        o.addProperty("user_name", c.name);
        o.addProperty("user_portrait_url", c.portrait.length() > 0 ? c.portrait : imageUrl("user.png"));
        o.addProperty("comment", c.text);
        o.addProperty("id", String.valueOf(c.id));
        return o;
    }

    private List<Comment> commentsOf(String newsId) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : comments) {
            if (c.newsId.equals(newsId)) {
                list.add(c);
            }
        }
        return list;
    }

    private Comment comment(String id) {
        for (Comment c : comments) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        throw new NewsServer.ApiFailure(404, "no such comment: " + id);
    }

    // ---- favorites ----

    /** Adds [{"news_id","ctime"}] to the caller's favorites; answers [{"news_id","collect_id"}] in the same order. */
    private JsonArray collect(NewsServer.Req req) {
        JsonArray items = req.jsonArray();
        List<Fav> list = favsOf(req.owner());
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (!e.isJsonObject()) {
                throw new NewsServer.ApiFailure(400, "favorite object expected");
            }
            String id = str(article(str(e.getAsJsonObject(), "news_id")), "id");
            Fav fav = favOf(req.owner(), id);
            if (fav == null) {
                fav = new Fav();
                fav.collectId = ++collectIds;
                fav.newsId = id;
                list.add(fav);
            }
            JsonObject o = new JsonObject();
            o.addProperty("news_id", id);
            o.addProperty("collect_id", fav.collectId);
            out.add(o);
        }
        return out;
    }

    private JsonElement uncollect(NewsServer.Req req) {
        JsonObject body = req.jsonObject();
        if (!body.has("ids") || !body.get("ids").isJsonArray()) {
            throw new NewsServer.ApiFailure(400, "ids expected");
        }
        Set<String> ids = new HashSet<String>();
        for (JsonElement e : body.getAsJsonArray("ids")) {
            ids.add(e.getAsString());
        }
        List<Fav> list = favsOf(req.owner());
        for (int i = list.size() - 1; i >= 0; i--) {
            if (ids.contains(String.valueOf(list.get(i).collectId))) {
                list.remove(i);
            }
        }
        return null;
    }

    /** The caller's favorites, newest collect_id first, below last_id. */
    private JsonArray collectList(NewsServer.Req req) {
        long lastId = req.get("last_id").length() == 0 ? Long.MAX_VALUE : req.intParam("last_id", 0);
        int pn = req.intParam("pn", 20);
        List<Fav> list = favsOf(req.owner());
        JsonArray out = new JsonArray();
        for (int i = list.size() - 1; i >= 0 && out.size() < pn; i--) {
            if (list.get(i).collectId < lastId) {
                JsonObject b = listBean(newsById.get(list.get(i).newsId), req);
                b.addProperty("collect_id", list.get(i).collectId);
                out.add(b);
            }
        }
        return out;
    }

    private List<Fav> favsOf(String owner) {
        List<Fav> list = favorites.get(owner);
        if (list == null) {
            list = new ArrayList<Fav>();
            favorites.put(owner, list);
        }
        return list;
    }

    private Fav favOf(String owner, String newsId) {
        for (Fav f : favsOf(owner)) {
            if (f.newsId.equals(newsId)) {
                return f;
            }
        }
        return null;
    }

    // ---- notifications ----

    private JsonArray noticeList(NewsServer.Req req) {
        int lastId = req.intParam("last_id", Integer.MAX_VALUE);
        int pn = req.intParam("pn", 20);
        JsonArray out = new JsonArray();
        for (int i = notices.size() - 1; i >= 0 && out.size() < pn; i--) {
            Notice n = notices.get(i);
            if (n.recipient.equals(req.owner()) && n.id < lastId) {
                out.add(noticeBean(n, req));
            }
        }
        return out;
    }

    private JsonObject noticeBean(Notice n, NewsServer.Req req) {
        JsonObject o;
        if (n.comment != null) {
            o = commentBean(n.comment, req);
        } else {
            o = new JsonObject();
            o.addProperty("user_id", "");
            o.addProperty("user_name", "News");
            o.addProperty("user_portrait_url", imageUrl("user.png"));
            o.addProperty("comment", n.text);
            o.addProperty("id", "");
            o.addProperty("news_id", n.newsId);
            o.addProperty("tpl", newsById.get(n.newsId).get("tpl").getAsInt());
            o.addProperty("liked", 0);
            o.addProperty("device_liked", false);
        }
        o.addProperty("notify_id", String.valueOf(n.id));
        o.addProperty("type", n.type);
        o.addProperty("time", n.time);
        o.addProperty("status", n.status);
        return o;
    }

    private Notice notice(NewsServer.Req req) {
        String id = req.require("id");
        for (Notice n : notices) {
            if (String.valueOf(n.id).equals(id) && n.recipient.equals(req.owner())) {
                return n;
            }
        }
        throw new NewsServer.ApiFailure(404, "no such notification: " + id);
    }

    private JsonObject noticeCheck(NewsServer.Req req) {
        int seen = req.intParam("id", 0);
        int status = 0;
        for (Notice n : notices) {
            if (n.recipient.equals(req.owner()) && n.id > seen) {
                status = 1;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    /** A reply notification's thread: the replies to the caller's comment, newest first, and the article. */
    private JsonObject noticeThread(NewsServer.Req req) {
        Notice n = notice(req);
        n.status = 1;
        int lastId = req.intParam("last_id", Integer.MAX_VALUE);
        int pn = req.intParam("pn", 20);
        JsonArray list = new JsonArray();
        if (n.comment != null) {
            for (int i = comments.size() - 1; i >= 0 && list.size() < pn; i--) {
                Comment c = comments.get(i);
                if (c.ref == n.comment.ref && c.id < lastId) {
                    list.add(commentBean(c, req));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("comments", list);
        o.add("related_news", listBean(newsById.get(n.newsId), req));
        return o;
    }

    // ---- users ----

    /** Keeps users by source and uid; a new user gets a numeric id and the seed's system notices. */
    private JsonObject login(NewsServer.Req req) {
        JsonObject body = req.jsonObject().deepCopy();
        if (str(body, "source").length() == 0 || str(body, "uid").length() == 0) {
            throw new NewsServer.ApiFailure(400, "source and uid expected");
        }
        String key = str(body, "source") + ":" + str(body, "uid");
        JsonObject old = users.get(key);
        String id = old != null ? str(old, "id") : String.valueOf(++userIds);
        body.addProperty("id", id);
        users.put(key, body);
        users.put(id, body);
        if (old == null) {
            for (JsonElement e : seed.getAsJsonArray("notices")) {
                Notice n = new Notice();
                n.id = ++notifyIds;
                n.recipient = "u:" + id;
                n.type = 3;
                n.newsId = str(e.getAsJsonObject(), "news_id");
                n.text = str(e.getAsJsonObject(), "comment");
                n.time = System.currentTimeMillis() / 1000;
                notices.add(n);
            }
        }
        return body;
    }

    // ---- helpers ----

    private List<JsonObject> visible(NewsServer.Req req) {
        Set<String> hidden = disliked(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject n : news) {
            if (!hidden.contains(str(n, "id"))) {
                list.add(n);
            }
        }
        return list;
    }

    /** The items this device said it does not want. */
    private Set<String> disliked(NewsServer.Req req) {
        String key = req.get("did").length() > 0 ? req.get("did") : req.owner();
        Set<String> set = dislikes.get(key);
        if (set == null) {
            set = new HashSet<String>();
            dislikes.put(key, set);
        }
        return set;
    }

    private JsonObject article(String id) {
        JsonObject n = newsById.get(id);
        if (n == null) {
            throw new NewsServer.ApiFailure(404, "no such news: " + id);
        }
        return n;
    }

    private String channelOf(String id) {
        if (!tabOfChannel.containsKey(id)) {
            throw new NewsServer.ApiFailure(404, "no such channel: " + id);
        }
        return id;
    }

    private String channelOfItem(JsonObject n) {
        return str(n, "ch").length() > 0 ? str(n, "ch") : channelOfItem(newsById.get(str(n, "topic")));
    }

    private String tabOf(JsonObject n) {
        return tabOfChannel.get(channelOfItem(n));
    }

    private static <T> List<T> window(List<T> list, int from, int size) {
        int start = Math.max(0, Math.min(from, list.size()));
        return new ArrayList<T>(list.subList(start, Math.min(list.size(), start + Math.max(0, size))));
    }

    private static JsonObject log(NewsServer.Req req) {
        JsonObject o = new JsonObject();
        o.addProperty("path", req.path);
        o.addProperty("time", System.currentTimeMillis());
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        if (req.json != null) {
            o.add("body", req.json);
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The seed's number under key, or the given default where the seed gives none. */
    private static int intOr(JsonObject o, String key, int otherwise) {
        return o.has(key) ? o.get(key).getAsInt() : otherwise;
    }

    private static int readInt(byte[] b, int at) {
        return b.length < at + 4 ? 0 : (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
    }

    private static class Comment {
        int id;
        String newsId;
        String owner;
        String userId;
        String name;
        String portrait;
        String text;
        Comment ref;
        long time;
        final Set<String> likers = new HashSet<String>();
    }

    private static class Fav {
        long collectId;
        String newsId;
    }

    private static class Notice {
        int id;
        String recipient;
        int type;
        String newsId;
        Comment comment;
        String text;
        long time;
        int status;
    }
}
