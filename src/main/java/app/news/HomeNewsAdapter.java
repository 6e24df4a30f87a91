/*
 * Builds the detail page's sectioned list on top of StyledListAdapter. The constructor gives
 * sections 2 to 5 a title row, and the type methods pick dedicated holders for the video, gif and
 * recommend sections. Comment and recommendation data arrive later, so their sections exist from
 * the start and are filled or emptied in place. Sections are found by style type, and each update
 * redraws the whole list.
 */
package app.news;

import android.view.ViewGroup;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.comment.Comments;
import com.lantato.banews.bean.news.detail.NewsRecommendBean;

import java.util.List;

/**
 * The detail pages' list: the item itself (section 8 video, 10 gif), divider lines (6), the
 * recommended items (2), the comment state row (5) and the hot (3) and new (4) comments. Sections
 * 2, 3, 4 and 5 show a title row whose spinner/retry state is the section's offset.
 */
public class HomeNewsAdapter extends StyledListAdapter {

    public HomeNewsAdapter(BaseActivity activity, List<StyleSection> sections) {
        super(activity, (List) sections);
        if (sections != null) {
            for (StyleSection section : sections) {
                int type = section.styleConfig.styleType;
                // Header type 23 is set before refresh, so the title rows are in the first layout;
                // other sections keep their own header settings.
                if (type == 2 || type == 3 || type == 4 || type == 5) {
                    section.styleConfig.showHeader = true;
                    section.styleConfig.headerType = 23;
                }
            }
        }
        refresh();
    }

    @Override
    protected int getItemType(int styleGroup, int childPosition) {
        StyleSection section = groups.get(styleGroup);
        // Sections 8, 10 and 2 map straight to their own view types. Hot and new comments share
        // type 20, whose holder comes from the base class. Every other section asks its item for a
        // style.
        switch (section.styleConfig.styleType) {
            case 8:
                return 8;
            case 10:
                return 10;
            case 2:
                return 2;
            case 3:
            case 4:
                return 20;
            default:
                // Items in these sections must implement IBaseStyle, or the cast throws
                // ClassCastException.
                return ((com.lantato.banews.bean.IBaseStyle) section.items.get(childPosition)).getStyle();
        }
    }

    @Override
    public BaseViewHolder createViewHolderByType(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 8:
                return new VideoDetailHolder(activity, inflater.inflate(R.layout.item_video_detail, parent, false), false);
            case 10:
                return new AutoPlayVideoHolder(activity, inflater.inflate(R.layout.item_news_summary_gif, parent, false), false);
            case 2:
                return new VideoSummaryHolder(activity, inflater.inflate(R.layout.item_video_summary, parent, false), true);
            default:
                return super.createViewHolderByType(parent, viewType);
        }
    }

    /**
     * null means the load failed: the hot and new sections empty and the state row offers a retry
     * (its title calls the title listener with 5). Loaded comments fill sections 3 and 4; without
     * any, the state row shows the no-comment placeholder.
     */
    public void updateComments(Comments comments) {
        StyleSection hots = findSection(3);
        StyleSection news = findSection(4);
        StyleSection state = findSection(5);
        if (comments == null) {
            if (hots != null) hots.items = null;
            if (news != null) news.items = null;
            if (state != null) {
                state.items = EmptyStyleItem.create();
                // An offset of 1 puts the state row's title in its retry state; the loaded branch
                // below resets it to 0.
                state.styleConfig.offset = 1;
            }
        } else {
            if (hots != null) hots.items = comments.hots;
            if (news != null) news.items = comments.news;
            if (state != null) {
                // The placeholder appears only when both lists are empty: with 0 hot and 2 new
                // comments, the state row has no items.
                if (CollectionUtils.isEmpty(comments.hots) && CollectionUtils.isEmpty(comments.news)) {
                    state.items = EmptyStyleItem.create();
                } else {
                    state.items = null;
                }
                state.styleConfig.offset = 0;
            }
        }
        notifyDataSetChanged();
    }

    public void updateRecommend(NewsRecommendBean recommend) {
        StyleSection section = findSection(2);
        if (section == null) {
            return;
        }
        // A null recommendation empties the section; in either case an offset of 0 clears the
        // title's spinner or retry state.
        section.items = recommend == null ? null : recommend.listBeen;
        section.styleConfig.offset = 0;
        notifyDataSetChanged();
    }

    /**
     * The position of the first comment row (state, hot or new section), or -1 when none is
     * shown.
     */
    public int getFirstCommentPosition() {
        // Maps each adapter position back to its section through getGroup. The first position
        // whose section is a state, hot or new section with items wins.
        int count = getItemCount();
        for (int position = 0; position < count; position++) {
            StyleSection section = getGroup(position);
            if (section == null) {
                continue;
            }
            int type = section.styleConfig.styleType;
            if ((type == 3 || type == 4 || type == 5) && !CollectionUtils.isEmpty(section.items)) {
                return position;
            }
        }
        return -1;
    }

    /**
     * Returns the first section with that style type, or null when groups is empty or no section
     * has the type. The update methods then skip the missing section.
     */
    private StyleSection findSection(int type) {
        if (CollectionUtils.isEmpty(groups)) {
            return null;
        }
        for (StyleSection section : groups) {
            if (section.styleConfig.styleType == type) {
                return section;
            }
        }
        return null;
    }
}
