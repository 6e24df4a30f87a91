/*
 * Reads float, int, boolean and color values from a TypedArray only when the matching attribute is
 * present on the parser's current element under the Android namespace; otherwise each getter
 * returns the caller's default.
 */
package app.news;

import android.content.res.TypedArray;

import org.xmlpull.v1.XmlPullParser;

class XmlAttrs {

    /**
     * resId is passed as the TypedArray index, so it must be the attribute's position in the
     * styleable array.
     */
    public static float getFloatAttr(TypedArray typedArray, XmlPullParser parser, String name, int resId, float defaultValue) {
        float result = defaultValue;
        if (hasAttribute(parser, name)) {
            result = typedArray.getFloat(resId, defaultValue);
        }
        return result;
    }

    public static int getIntAttr(TypedArray typedArray, XmlPullParser parser, String name, int resId, int defaultValue) {
        int result = defaultValue;
        if (hasAttribute(parser, name)) {
            result = typedArray.getInt(resId, defaultValue);
        }
        return result;
    }

    public static boolean getBooleanAttr(TypedArray typedArray, XmlPullParser parser, String name, int resId, boolean defaultValue) {
        boolean result = defaultValue;
        if (hasAttribute(parser, name)) {
            result = typedArray.getBoolean(resId, defaultValue);
        }
        return result;
    }

    public static int getColorAttr(TypedArray typedArray, XmlPullParser parser, String name, int resId, int defaultValue) {
        int result = defaultValue;
        if (hasAttribute(parser, name)) {
            result = typedArray.getColor(resId, defaultValue);
        }
        return result;
    }

    /**
     * Only the android namespace is checked, so an attribute written under another namespace
     * counts as absent and the default is used.
     */
    public static boolean hasAttribute(XmlPullParser parser, String name) {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", name) != null;
    }
}
