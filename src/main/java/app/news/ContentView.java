/*
 * Marks a channel list view type that adds no members of its own.
 */
package app.news;

public interface ContentView<R> extends ChannelListView<R> {

}
