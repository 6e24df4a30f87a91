/*
 * Holds a single Comments object in a lazily created singleton, and each save replaces the
 * previous one; getInstance is synchronized so concurrent first calls create only one instance.
 */
package app.news;

import com.lantato.banews.bean.comment.Comments;

/**
 * Keeps the last comments a comment screen showed, in memory.
 */
public class CommentCache {
    private static CommentCache instance;

    private Comments comments;

    private CommentCache() {
    }

    public static synchronized CommentCache getInstance() {
        if (instance == null) {
            instance = new CommentCache();
        }
        return instance;
    }

    public void save(Comments comments) {
        this.comments = comments;
    }
}
