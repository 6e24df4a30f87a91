/*
 * Completion signal from a Task, which ThrottledTask uses to record the run time.
 */
package app.news;

public interface TaskCallback {
    void onComplete();
}
