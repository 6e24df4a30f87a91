/*
 * A unit of work that reports completion through the callback it is given.
 */
package app.news;

public interface Task {
    void run(TaskCallback callback);
}
