/*
 * Pager adapter that chooses a view holder for each item from the item's runtime class. Providers
 * are registered per class in a ProviderRegistry. instantiateItem looks up the item's type index,
 * asks the subclass to create a holder for that index and binds it. It then adds the holder's
 * itemView to the container and returns that view as the page key, which isViewFromObject compares
 * and destroyItem removes.
 */
package app.news;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lantato.photo.mutlisplit.ProviderNotFoundException;

import java.util.List;

public abstract class BaseMultiTypeAdapter<VH extends ViewHolder> extends PagerAdapter {
    /**
     * Only a reference to the caller's list is stored, so getCount reflects later changes to it.
     */
    private List<?> items;
    private ProviderRegistry registry = new ProviderRegistry();

    public BaseMultiTypeAdapter(Context context, List<?> items) {
        this.items = items;
    }

    /**
     * Throws ProviderNotFoundException when neither the item's class nor any class it is
     * assignable to has been registered.
     */
    public int getItemType(int pos) {
        return typeIndexOf(items.get(pos).getClass());
    }

    public int typeIndexOf(Class type) throws ProviderNotFoundException {
        int index = registry.indexOf(type);
        if (index < 0) {
            throw new ProviderNotFoundException(type);
        }
        return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The second argument is a type index, not the page position.
        VH holder = onCreateViewHolder(container, getItemType(position));
        onBindViewHolder(holder, position);
        View v = holder.itemView;
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int position);

    public abstract void onBindViewHolder(VH holder, int position);

    public void registerProvider(Class type, ItemProvider provider) {
        registry.register(type, provider);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public <T extends ItemProvider> T findProvider(Class<?> cls) {
        return (T) registry.findProvider(cls);
    }

    public ItemProvider getProviderAt(int position) {
        return registry.getProvider(position);
    }
}
