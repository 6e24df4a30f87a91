/*
 * Runs a task only when getInterval() ms have passed since the time stored under getKey(). That
 * time is written only when the task completes, because the gate passes itself as the callback. An
 * unset key reads -1, so the first call runs.
 */
package app.news;

abstract class ThrottledTask implements ThrottleGate, TaskCallback {

    abstract String getKey();

    abstract long getInterval();

    @Override
    public void onComplete() {
        AppPreferences.getInstance().setLong(getKey(), System.currentTimeMillis());
    }

    @Override
    public void execute(Task task) {
        final long lastTime = lastRunTime();
        final long current = System.currentTimeMillis();
        if (current - lastTime >= getInterval()) {
            task.run(this);
        }
    }

    private long lastRunTime() {
        return AppPreferences.getInstance().getLongOrNegOne(getKey());
    }
}
