package com.welnodor.railways.livestus.Offline.SQLite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the trains database bundled in the assets. createDataBase copies the asset of the same
 * name into the app's database folder the first time; the copy carries its own schema and version,
 * so onCreate and onUpgrade have nothing to do.
 */
public class DataHelper extends SQLiteOpenHelper {

    private Context mContext;
    private String mName;
    private SQLiteDatabase mDataBase;

    public DataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.mContext = context;
        this.mName = name;
    }

    public void createDataBase() throws IOException {
        File dbFile = mContext.getDatabasePath(mName);
        // An existing copy is never replaced, so a newer asset is not picked up while it remains.
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        // copied under a temporary name first, so that a half-written file is never taken for the database
        File tmpFile = new File(dbFile.getPath() + ".tmp" + Thread.currentThread().getId());
        InputStream in = mContext.getAssets().open(mName);
        OutputStream out = new FileOutputStream(tmpFile);
        byte[] buffer = new byte[8192];
        int length;
        // read returns -1 at the end of the asset, which stops the loop.
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.close();
        in.close();
        // When the rename fails the temporary file is removed and the database path is left as it
        // was.
        if (!tmpFile.renameTo(dbFile)) {
            tmpFile.delete();
        }
    }

    public boolean openDataBase() throws SQLException {
        // Opened directly, not through getReadableDatabase, so onCreate and onUpgrade never run.
        // createDataBase must have run first.
        mDataBase = SQLiteDatabase.openDatabase(mContext.getDatabasePath(mName).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        return mDataBase != null;
    }

    @Override
    public synchronized void close() {
        // The directly opened handle is closed here as well as the helper's own.
        if (mDataBase != null) {
            mDataBase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
