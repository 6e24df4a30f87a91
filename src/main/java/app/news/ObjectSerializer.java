/*
 * Converts an object to bytes with standard Java serialization and back. Every failure becomes a
 * null result, so callers test for null instead of catching. The stream is always closed in
 * finally, whatever the outcome.
 */
package app.news;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from bytes, for the event rows of the report database.
 */
public class ObjectSerializer {

    /**
     * Returns null when the object cannot be serialized.
     */
    public static byte[] serialize(Object object) {
        ObjectOutputStream out = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bytes);
            // An object that is not serializable throws here, and the catch turns that into null.
            out.writeObject(object);
            out.flush();
            // Read after flush, so the buffered data is in the array.
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Returns null for null or unreadable bytes.
     */
    public static Object deserialize(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // The class of the stored object must be loadable here; otherwise the exception is
            // caught and null is returned.
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
