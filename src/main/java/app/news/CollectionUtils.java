/*
 * Treats a null list and an empty list alike as empty.
 */
package app.news;

import java.util.List;

public class CollectionUtils {

    public static <D> boolean isEmpty(List<D> list) {
        return list == null || list.isEmpty();
    }
}
