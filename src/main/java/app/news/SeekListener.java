/*
 * Reports the step index a seek control has just selected.
 */
package app.news;

public interface SeekListener {
    void onProgressChanged(int index);
}
