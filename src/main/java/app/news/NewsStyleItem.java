/*
 * List entry holding one int value under the fixed style code 2000. The constructor is private, so
 * entries come only from create, which wraps one new item in a new list; for example, create(5)
 * gives a one-element list whose item has value 5.
 */
package app.news;

import com.lantato.banews.bean.IBaseStyle;

import java.util.ArrayList;
import java.util.List;

public class NewsStyleItem implements IBaseStyle {

    public int value;

    private NewsStyleItem(int value) {
        this.value = value;
    }

    public static List<NewsStyleItem> create(int value) {
        List<NewsStyleItem> list = new ArrayList<>();
        list.add(new NewsStyleItem(value));
        return list;
    }

    @Override
    public int getStyle() {
        return 2000;
    }
}
