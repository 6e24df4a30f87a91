/*
 * Placeholder list entry that reports style code 24. The constructor is private, so entries come
 * only from create, which returns a new one-item list.
 */
package app.news;

import com.lantato.banews.bean.IBaseStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 占位bean
 */

public class EmptyStyleItem implements IBaseStyle {

    private EmptyStyleItem() {

    }

    public static List<EmptyStyleItem> create() {
        List<EmptyStyleItem> list = new ArrayList<>();
        list.add(new EmptyStyleItem());
        return list;
    }

    @Override
    public int getStyle() {
        return 24;
    }
}
