package app.news;

import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.IBaseStyle;
import com.lantato.banews.bean.comment.CommentNotification;
import com.lantato.banews.bean.comment.Comments;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows comment sections through StyledListAdapter, where each section has a style config and an
 * item list. Item types come from each item's own style, with 3000 for any missing section, list
 * or item. New notifications and comments go to the first section whose styleConfig.styleType is
 * 4: notifications at its front and comments at its end.
 */
public class CommentListAdapter extends StyledListAdapter {

    public CommentListAdapter(BaseActivity activity, List<StyleSection<? extends IBaseStyle>> groups) {
        super(activity, groups);
    }

    @Override
    protected int getItemType(int groupId, int itemIndex) {
        // Every invalid case falls back to 3000: no sections, a section index too large, an empty
        // section, or an item index past the end.
        if (CollectionUtils.isEmpty(groups)) {
            return 3000;
        }
        if (groupId >= groups.size()) {
            return 3000;
        }
        List<? extends IBaseStyle> items = groups.get(groupId).items;
        if (CollectionUtils.isEmpty(items)) {
            return 3000;
        }
        if (itemIndex >= items.size()) {
            return 3000;
        }
        return items.get(itemIndex).getStyle();
    }

    /**
     * Add notification to the front of the section of type 4
     */
    public void addNotification(CommentNotification news) {
        if (CollectionUtils.isEmpty(groups)) {
            return;
        }
        int len = groups.size();
        for (int index = 0; index < len; index++) {
            // Only the first section whose styleConfig.styleType is 4 gets the notification. Without
            // one, nothing is added, but the refresh still runs.
            StyleSection section = groups.get(index);
            if (section.styleConfig.styleType != 4) {
                continue;
            } else {
                if (CollectionUtils.isEmpty(section.items)) {
                    // An empty or null list is replaced by a new one before the insert at index 0.
                    section.items = new ArrayList<>();
                }
                ((List) section.items).add(0, news);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Add comments to the section of type 4
     */
    public void addComments(Comments comments) {
        if (CollectionUtils.isEmpty(groups)) {
            return;
        }
        int len = groups.size();
        for (int index = 0; index < len; index++) {
            StyleSection section = groups.get(index);
            if (section.styleConfig.styleType != 4) {
                continue;
            } else {
                if (CollectionUtils.isEmpty(section.items)) {
                    // An empty section takes the comments.news list itself rather than a copy, so
                    // later additions go into that same list.
                    section.items = comments.news;
                } else {
                    ((List) section.items).addAll(comments.news);
                }
                break;
            }
        }
        // As in addNotification, the refresh runs even when no section of type 4 exists.
        notifyDataSetChanged();
    }
}
