/*
 * Maps a content URI's path segments to a table name. An even segment count, such as an item path,
 * uses the second-to-last segment, while an odd count uses the last segment.
 */
package app.news;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uri 和数据库操作类映射的 Resolved
 */
public class UriTableResolver
{
    private static Map<String, String> cache = new HashMap<>();

    /**
     * 通过URI转成对应的操作Table名
     */
    public static String getTableName(Uri uri)
    {
        return resolveTable("",uri);
    }

    /**
     * 判断URI是不是Table表
     */
    public static boolean isTableUri(String contentUri, Uri uri)
    {
        List<String> paths = uri.getPathSegments();
        boolean isTableUri;
        if(contentUri ==null || "".equals(contentUri))
        {
            // With no base path: "/news/5" has 2 segments, so the result is true, while "/news"
            // has 1 segment, so it is false.
            isTableUri = paths.size() % 2 == 0;
        } else
        {
            int count = paths.size();
            String[] base = contentUri.split("/");
            int len = base.length;
            // 去除路径所有contentUri 后最后的路径应该为单数
            isTableUri = (count- len +1 )% 2 == 1;
        }
        return isTableUri;
    }

    /**
     * 从路径段中取出实例对应的TableName
     */
    public static String resolveTable(String contentUri,Uri uri)
    {
        List<String> paths = uri.getPathSegments();
        // Example: "/news/5" resolves to "news", and "/news" resolves to "news" as well, through
        // the last segment.
        return isTableUri(contentUri,uri) ? paths.get(paths.size() - 2) : uri.getLastPathSegment();
    }


}
