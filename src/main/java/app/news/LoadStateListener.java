/*
 * Reports a load's start, its text messages and its end, without carrying data.
 */
package app.news;

public interface LoadStateListener {

    void onStart();

    void onMessage(String msg);

    void onEnd();
}
