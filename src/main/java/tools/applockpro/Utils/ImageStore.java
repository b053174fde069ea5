/*
 * SQLite store mapping a hidden file's name to its original path. The table field picks which
 * table every query uses: images by default, or videos for VideoStore. Both tables live in
 * applock.db and are created together in onCreate, whatever the table field holds.
 */
package tools.applockpro.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the original path of each hidden photo, by file name.
 */
public class ImageStore extends SQLiteOpenHelper {
    String table;

    public ImageStore(Context context) {
        this(context, "images");
    }

    protected ImageStore(Context context, String table) {
        super(context, "applock.db", null, 1);
        this.table = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE images (name TEXT PRIMARY KEY, path TEXT)");
        db.execSQL("CREATE TABLE videos (name TEXT PRIMARY KEY, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(String name, String path) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", path);
        // Inserting a name that already exists replaces its row, since name is the primary key.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String getFilePath(String name) {
        Cursor cursor = getReadableDatabase().query(table, new String[]{"path"}, "name=?",
                new String[]{name}, null, null, null);
        // A name with no row yields an empty string, not null.
        String path = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return path;
    }

    public void delete(String name) {
        getWritableDatabase().delete(table, "name=?", new String[]{name});
    }
}
