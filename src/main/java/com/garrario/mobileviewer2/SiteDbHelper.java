/*
 * Keeps sites in an SQLite table, tbl_site, and mirrors every row in memory as siteList. Rows hold
 * an auto-increment id, name, address, port and user credentials. Each insert, update or delete
 * opens a writable database, closes it, and on success rereads all rows in id order. Because that
 * reread clears siteList in place, loadSiteList must run before reloadSites or any successful
 * write, and releaseSiteList drops the list again.
 */
package com.garrario.mobileviewer2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

/**
* Helper class for interfacing with the site database.
*/
public final class SiteDbHelper extends SQLiteOpenHelper {

    /**
     * Null until loadSiteList runs and again after releaseSiteList; reloadSites fills it.
     */
    public NamedItemList siteList = null;

    SiteDbHelper(Context context) {
        // Schema version 1 with no cursor factory; onCreate runs when the database file is first
        // created.
        super(context, "stlMobileViewer.db", null, 1);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs, so a higher version number would keep the existing table as it is.
        Log.i("STLDB", "onUpgrade");
    }

    public final void loadSiteList() {
        // The new list is not read from the database here; reloadSites does that.
        siteList = new NamedItemList();
        siteList.initialize();
    }

    public final void releaseSiteList() {
        siteList.clear();
        // After this, reloadSites and any successful write need loadSiteList to be called again.
        siteList = null;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        final String DB_CREATE_QUERY = "CREATE TABLE "
            + "tbl_site" + " "
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT ," + "site_name TEXT ," + "site_ip TEXT ,"
            + "site_port INTEGER ," + "user_id TEXT ," + "user_pwd TEXT" + ");";
        // With AUTOINCREMENT, ids of deleted rows are not reused.
        db.execSQL(DB_CREATE_QUERY);
        Log.i("STLDB", "onCreate db");
    }

    public final void deleteSite(int site_id) {
        final SQLiteDatabase db = getWritableDatabase();
        int cnt = 0;
        // delete returns the number of removed rows; an unknown id gives 0, skipping the reload
        // and leaving siteList as it was.
        cnt = db.delete("tbl_site", "_id=?", new String[] {
                Integer.toString(site_id)
        });
        // Closed before reloadSites, which opens its own readable handle.
        db.close();
        if (cnt > 0) {
            Log.i("STLDB", "Site Delete Success");
            reloadSites();
        }
        else {
            Log.i("STLDB", "Site Delete Fail");
        }
    }

    public final void updateSite(int site_id, String site_name, String site_ip, int site_port,
        String user_id, String user_pwd) {
        int count = -1;
        final ContentValues arrValues = new ContentValues();

        arrValues.put("site_name", site_name);
        arrValues.put("site_ip", site_ip);
        arrValues.put("site_port", site_port);
        arrValues.put("user_id", user_id);
        arrValues.put("user_pwd", user_pwd);

        final SQLiteDatabase db = getWritableDatabase();
        // Every column of the row with this id is replaced; no matching id gives 0 and no reload.
        count = db.update("tbl_site", arrValues, "_id=?", new String[] {
            Integer.toString(site_id)
        });
        db.close();
        if (count > 0) {
            Log.i("STLDB", "Site Modify Success");
            reloadSites();
        }
        else {
            Log.i("STLDB", "Site Modify Fail");
        }
    }

    public final void insertSite(String site_name, String site_ip, int site_port, String user_id,
        String user_pwd) {
        long id = -1;
        final ContentValues arrValues = new ContentValues();

        arrValues.put("site_name", site_name);
        arrValues.put("site_ip", site_ip);
        // Port is put as text here, unlike in updateSite; SQLite's INTEGER column affinity stores
        // numeric text such as "554" as the integer 554.
        arrValues.put("site_port", Integer.toString(site_port));
        arrValues.put("user_id", user_id);
        arrValues.put("user_pwd", user_pwd);

        final SQLiteDatabase db = getWritableDatabase();
        // insert returns -1 on failure, otherwise the new row id, hence the id >= 0 test.
        id = db.insert("tbl_site", null, arrValues);
        db.close();
        if (id >= 0) {
            Log.i("STLDB", "DVR Info Add Success");
            Log.i("STLDB", "Addval : " + site_name + "," + site_ip + "," + site_port + ","
                + user_id);
            reloadSites();
        }
        else {
            Log.i("STLDB", "Site Add Fail");
        }

    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Log.i("STLDB", "onOpen db");
    }

    public final void reloadSites() {
        // Cleared first, so an empty table leaves an empty list, which DeleteConfirmListener
        // checks for.
        siteList.clear();

        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("tbl_site");

        final SQLiteDatabase db = getReadableDatabase();
        final Cursor mD = qb.query(
            db,
            new String[] {
                    "tbl_site._id", "tbl_site.site_name", "tbl_site.site_ip", "tbl_site.site_port",
                    "tbl_site.user_id", "tbl_site.user_pwd"
            }, null, null, null, null, "_ID ASC");
        int i = 0;
        // moveToFirst is false for an empty result, which only logs.
        if (mD.moveToFirst()) {

            final int count = mD.getCount();
            if (count > 0) {
                // The cursor starts on the first row and moves once per pass, so three rows give
                // entries for i = 0, 1 and 2.
                for (i = 0; i < count; i++) {
                    Log.i("STLDB", "Site : " + i);
                    final NamedEntry ndvr = new NamedEntry();
                    ndvr.id = mD.getInt(mD.getColumnIndex("_id"));
                    ndvr.name = mD.getString(mD.getColumnIndex("site_name"));
                    ndvr.ip = mD.getString(mD.getColumnIndex("site_ip"));
                    ndvr.port = mD.getInt(mD.getColumnIndex("site_port"));
                    ndvr.userId = mD.getString(mD.getColumnIndex("user_id"));
                    ndvr.userPwd = mD.getString(mD.getColumnIndex("user_pwd"));
                    Log.i("STLDB", "DVR Info : " + ndvr.id + ", " + ndvr.name);
                    siteList.add(ndvr);
                    mD.moveToNext();
                }
            }

        }
        else
            Log.i("STLDB", "There is no data");
        // Cursor and database are closed after every reload, whether or not rows were found.
        mD.close();
        db.close();
    }
}
