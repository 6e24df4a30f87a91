/*
 * Holds one in-memory flag, off by default, shared through a synchronized lazy singleton.
 */
package app.news;

/**
 * Whether event reporting is switched on, kept for the process.
 */
public class ReportSwitch {

    private static ReportSwitch instance;

    /**
     * Starts false, so reporting stays off until something enables it.
     */
    private boolean enabled = false;

    private ReportSwitch() {
    }

    public static synchronized ReportSwitch getInstance() {
        if (instance == null) {
            instance = new ReportSwitch();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
