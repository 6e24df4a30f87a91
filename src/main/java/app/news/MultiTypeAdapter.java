/*
 * Concrete multi-type pager adapter. Each page's holder comes from the provider stored at the
 * item's type index. Binding then looks the provider up again by the item's class and calls
 * convert with the current action listener.
 */
package app.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class MultiTypeAdapter extends BaseMultiTypeAdapter<ViewHolder> {
    private List<?> items;
    /**
     * inflater new view obj from xml
     */
    private LayoutInflater inflater;

    private Context context;

    private ItemActionListener listener;

    public MultiTypeAdapter(Context context, List<?> items) {
        super(context, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object data = items.get(position);
        Class cls = classOf(data);
        // The raw types mean nothing checks at compile time that this provider's data type matches
        // the item.
        ItemProvider provider = findProvider(cls);
        provider.convert(context, holder, data, listener);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Pages bound after this call receive a null listener.
     */
    public void clearListener() {
        this.listener = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The inflater is created once, from the first container's context, and reused for every
        // later page.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return getProviderAt(position).createViewHolder(inflater, parent);
    }

    public Class classOf(Object item) {
        return item.getClass();
    }

}
