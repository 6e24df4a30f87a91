/*
 * Keeps two parallel lists, classes and providers, so a class's index in one list is its
 * provider's index in the other. Lookups try an exact class match first, then the first registered
 * class the type is assignable to.
 */
package app.news;

import java.util.ArrayList;

public class ProviderRegistry {
    private ArrayList<Class<?>> types = new ArrayList<>();
    private ArrayList<ItemProvider> providers = new ArrayList<>();

    public ProviderRegistry() {

    }

    /**
     * Example: with [Object, String] registered, indexOf(String) is 1 by exact match and
     * indexOf(Integer) is 0 through Object. The result is -1 when nothing matches.
     */
    public int indexOf(final Class<?> type) {
        int idx = types.indexOf(type);
        if (idx < 0) {
            for (int i = 0; i < types.size(); ++i) {
                final Class<?> t = types.get(i);
                if (t.isAssignableFrom(type)) {
                    idx = i;
                    break;
                }
            }
        }
        return idx;
    }

    public ItemProvider getProvider(final int typeIndex) {
        return providers.get(typeIndex);
    }

    /**
     * Registering a class again replaces its provider at the same index, so earlier indices stay
     * stable.
     */
    public void register(final Class<?> type, final ItemProvider provider) {
        if (!types.contains(type)) {
            types.add(type);
            providers.add(provider);
        } else {
            final int idx = types.indexOf(type);
            providers.set(idx, provider);
        }
    }

    /**
     * When nothing matches, indexOf gives -1 and the list lookup throws an
     * IndexOutOfBoundsException.
     */
    public <T extends ItemProvider> T findProvider(Class<?> type) {
        return (T) getProvider(indexOf(type));
    }
}
