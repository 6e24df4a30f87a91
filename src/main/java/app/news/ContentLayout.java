/*
 * Annotation holding a single int, read back through value().
 */
package app.news;

public @interface ContentLayout {
    int value();
}
