/*
 * Decides whether a task may run now and starts it if so.
 */
package app.news;

public interface ThrottleGate {
    void execute(final Task task);
}
