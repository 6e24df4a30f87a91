package app.news;

/**
 * Stateless holder for one static method; callers need no instance.
 */
public class ConstantHelper {
    // Always returns 2, whatever the argument.
    public static final int getFixedValue(int param) {
        return 2;
    }
}
