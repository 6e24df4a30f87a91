/*
 * For one data type D, createViewHolder builds a holder and convert binds a data item into it,
 * receiving the adapter's action listener.
 */
package app.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class ItemProvider<D, VH extends ViewHolder> {
    public abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent);

    public abstract void convert(Context context, VH holder, D data, ItemActionListener listener);

}
