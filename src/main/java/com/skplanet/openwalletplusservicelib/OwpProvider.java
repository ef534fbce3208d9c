/*
 * Publishes a read-only content provider that reports the library's API version to other apps.
 * Each query registers the "appinfo" path under the hosting app's package name as authority, then
 * matches the incoming URI. A match returns one row with a single VALUE column holding
 * {"APP_VERSION":"2.1"}, the shape OWLink.checkSmartWallet parses. Insert, update, delete and
 * getType change nothing and return 0 or null.
 */
package com.skplanet.openwalletplusservicelib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class OwpProvider extends ContentProvider {

    private final static int APPINFO = 1;
    /**
     * Static, so every provider instance in the process shares the paths added to it in query.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static Uri CONTENT_URI = null;
    private SWMatrixCursor mCursor;
    private String[] mColumnNames = {"Column1", "Column2", "Column3"};

    /**
     * Builds a one-row cursor with three placeholder columns; onCreate fills its row.
     */
    public OwpProvider() {
        mCursor = new SWMatrixCursor(mColumnNames, 1);
    }

    @Override
    public int delete(Uri uri, String selection , String[] selectionArgs) {
        int ret = 0;

        return ret;
    }

    @Override
    public String getType(Uri uri) {
        String ret = null;

        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Object[] objRow = new Object[3];
        objRow[0] = "VMVersion";
        objRow[1] = "OSType";
        objRow[2] = "Dimension";
        mCursor.addRow(objRow);

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = new String[1];
        SWMatrixCursor cur = new SWMatrixCursor(mColumnNames, 1);

        String authorities = getContext().getApplicationInfo().packageName;
        sURIMatcher.addURI(authorities, "appinfo", APPINFO);
        CONTENT_URI = Uri.parse("content://" + authorities );
        // Only the appinfo path matches; projection, selection, arguments and sort order are
        // ignored.
        int match = sURIMatcher.match(uri);
        Object[] objRow;
        switch (match) {
            case APPINFO: {
                columns[0] = "VALUE";
                JSONObject json = new JSONObject();
                try {
                    json.put("APP_VERSION", OWLink.APIVERSION);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Replaces the three-column cursor made above with a single VALUE column.
                cur = new SWMatrixCursor(columns, 1);
                objRow = new Object[columns.length];
                objRow[0] = json.toString();
                cur.addRow(objRow);
                break;
            }

            // Any other URI ends the query with IllegalArgumentException rather than returning an
            // empty cursor.
            default :
                throw new IllegalArgumentException();

        }

        return cur;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
