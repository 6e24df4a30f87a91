/*
 * Writes rows to a ContentProvider, with each table reached through a content URI under a single
 * authority. Every operation builds the table URI, acquires a ContentProviderClient for it,
 * performs the call and releases the client in a finally block.
 */
package app.news;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

public class ContentWriter {

    private final ContentResolver resolver;

    public ContentWriter(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Returns -1 when no provider client can be acquired or the bulk insert throws, and otherwise
     * the row count the provider reports.
     */
    private int bulkInsertWithYield(String table, ContentValues[] data, String allowYield) {
        int rows = -1;
        Uri uri = buildUri(table);
        // The allowYield value travels as a query parameter on the table URI, so the provider must
        // read it from the URI itself.
        uri = uri.buildUpon().appendQueryParameter("allowYield", allowYield).build();
        ContentProviderClient client = resolver.acquireContentProviderClient(uri);
        if (client != null) {
            try {
                rows = client.bulkInsert(uri, data);
            } catch (Exception ignored) {
            } finally {
                // Release sits in finally so the client is freed even when the provider call
                // throws; an unreleased client would keep the provider connection open.
                client.release();
            }
        }
        return rows;
    }

    private Uri buildUri(String table) {
        // An empty table name yields the bare authority URI.
        return Uri.parse("content://com.lantato.banews.x/" + table);
    }

    private void insertRow(String table, ContentValues row) {
        Uri uri = buildUri(table);
        ContentProviderClient client = resolver.acquireContentProviderClient(uri);
        if (client != null) {
            try {
                client.insert(uri, row);
            } catch (Exception ignored) {
            } finally {
                client.release();
            }
        }
    }

    public int updateRows(String table, ContentValues values, String where, String[] params) {
        // -1 marks that no client was available or the update threw, so it is distinct from a
        // successful update that matched zero rows.
        int rows = -1;
        Uri uri = buildUri(table);
        ContentProviderClient client = resolver.acquireContentProviderClient(uri);
        if (client != null) {
            try {
                rows = client.update(uri, values, where, params);
            } catch (Exception ignored) {
            } finally {
                client.release();
            }
        }
        return rows;
    }

    public int deleteRows(String table, String where, String[] params) {
        // Like updateRows, -1 means the delete never ran or failed, while 0 means it ran and
        // matched nothing.
        int rows = -1;
        Uri uri = buildUri(table);
        ContentProviderClient client = resolver.acquireContentProviderClient(uri);
        if (client != null) {
            try {
                rows = client.delete(uri, where, params);
            } catch (Exception ignored) {
            } finally {
                client.release();
            }
        }
        return rows;
    }

    public int bulkInsert(String table, ContentValues[] data) {
        // Bulk inserts always ask the provider to allow yielding by passing "true".
        return bulkInsertWithYield(table, data, "true");
    }

    public void insert(String table, ContentValues row) {
        insertRow(table, row);
    }
}
