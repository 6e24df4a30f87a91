/*
 * Callbacks for channel item changes, each receiving the same ChannelChangeEvent type.
 */
package app.news;

public interface ItemListener {


    public void onItemInserted(ChannelChangeEvent e);

    public void onItemDeleted(ChannelChangeEvent e);

    public void onItemUpdated(ChannelChangeEvent e);

    public void onItemLoaded(ChannelChangeEvent e);
}
