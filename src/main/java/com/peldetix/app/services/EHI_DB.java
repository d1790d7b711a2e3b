/*
 * Keeps per-date records in one SQLite table, one row for each document date and type, through an
 * SQLiteOpenHelper. Rows are looked up by the pair of date string and type; idDate is the integer
 * key SQLite fills on insert. The data_stored column holds a JSON object whose entries carry
 * "stored" and "nombre", and getSectionsStoredFromDate reads these to list stored sections. Each
 * method opens the database, runs one statement and closes it. Most report failure by logging and
 * returning null, 0, false or "" rather than throwing, but getSectionsStoredFromDate catches only
 * JSON errors.
 */
package com.peldetix.app.services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class EHI_DB extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade drop and recreate the table, discarding every stored row.
     */
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "ehi_data.db";
    public static final String T_DATES = "dates";
    public static final String C_IDDATE = "idDate";
    public static final String C_DATE = "date";
    public static final String C_DATE_FORMATED = "date_formated";
    public static final String C_STATUS = "status";
    public static final String C_NUM_ED = "num_ed";
    public static final String C_TYPE = "type";
    public static final String C_DATA_STORED = "data_stored";

    public EHI_DB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + T_DATES + " (";
        // INTEGER PRIMARY KEY makes idDate the rowid alias, so SQLite assigns it when an insert
        // omits it, as storeDate does.
        sql += C_IDDATE + " INTEGER PRIMARY KEY, ";
        sql += C_DATE + " TEXT, ";
        sql += C_DATE_FORMATED + " TEXT, ";
        sql += C_STATUS + " TEXT, ";
        sql += C_NUM_ED + " TEXT, ";
        sql += C_TYPE + " TEXT, ";
        sql += C_DATA_STORED + " TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVesion, int newVersion) {
        // No migration: the table is rebuilt empty whatever the old version was.
        String sql = "DROP TABLE IF EXISTS " + T_DATES;
        db.execSQL(sql);
        onCreate(db);
    }

    /**
     * Returns every column of one matching row as text keyed by column name, e.g. idDate 7 comes
     * back as "7"; null when no row matches or the query fails.
     */
    public HashMap<String, String> getDate(String type, String strDate) {
        HashMap<String, String> dateData = new HashMap<>();
        Cursor c = null;
        try {
            String sql = "SELECT * FROM " + T_DATES;
            sql += " WHERE " + C_DATE + " = ?";
            sql += " AND " + C_TYPE + " = ?";
            SQLiteDatabase db = this.getReadableDatabase();
            // String.valueOf turns a null argument into the text "null", so the query then looks
            // for that literal value instead of failing on a null bind.
            c = db.rawQuery(sql, new String[]{String.valueOf(strDate), String.valueOf(type)});
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    String key = c.getColumnName(i);
                    String value = c.getString(i);
                    dateData.put(key, value);
                }
            } else {
                dateData = null;
            }
            if (c != null)
                c.close();
            db.close();
        } catch (Exception e) {
            dateData = null;
            Log.e("EHI_DB", "error getDataFromDate :: " + e);
        }
        return dateData;
    }

    /**
     * dateData must hold all six column keys; a missing one throws inside the try and yields 0. No
     * check is made for an existing row with the same date and type, so repeated calls add
     * duplicates, of which getDate returns only one. Returns 1 once the statement runs.
     */
    public int storeDate(HashMap<String, Object> dateData) {
        int result;
        try {
            String date = dateData.get(C_DATE).toString();
            String dateFormated = dateData.get(C_DATE_FORMATED).toString();
            String status = dateData.get(C_STATUS).toString();
            String num_ed = dateData.get(C_NUM_ED).toString();
            String type = dateData.get(C_TYPE).toString();
            String dataStored = dateData.get(C_DATA_STORED).toString();

            String sql = "INSERT INTO " + T_DATES + " (";
            sql += C_DATE + ",";
            sql += C_DATE_FORMATED + ",";
            sql += C_STATUS+ ",";
            sql += C_NUM_ED + ",";
            sql += C_TYPE + ",";
            sql += C_DATA_STORED;
            sql += ") values (";
            sql += "?,?,?,?,?,?";
            sql += ")";
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql, new Object[]{date, dateFormated, status, num_ed, type, dataStored});
            db.close();
            result = 1;
        } catch (Exception e) {
            result = 0;
            Log.e("EHI_DB", "error storeDataInDB :: " + e);
        }
        return result;
    }

    /**
     * Needs the six column keys plus "id_date" holding the row's idDate. The type value both sets
     * and filters, so only a row whose stored type already equals it changes. Returns 1 even when
     * no row matches, since execSQL reports no row count.
     */
    public int updateDate(HashMap<String, Object> dateData) {
        int result;
        try {
            String id_date = dateData.get("id_date").toString();
            String date = dateData.get(C_DATE).toString();
            String dateFormated = dateData.get(C_DATE_FORMATED).toString();
            String status = dateData.get(C_STATUS).toString();
            String num_ed = dateData.get(C_NUM_ED).toString();
            String type = dateData.get(C_TYPE).toString();
            String dataStored = dateData.get(C_DATA_STORED).toString();

            String sql = "UPDATE " + T_DATES + " SET ";
            sql += C_DATE + "=?,";
            sql += C_DATE_FORMATED + "=?,";
            sql += C_STATUS+ "=?,";
            sql += C_NUM_ED + "=?,";
            sql += C_TYPE + "=?,";
            sql += C_DATA_STORED + "=?";
            sql += " WHERE " + C_IDDATE + " = ?";
            sql += " AND " + C_TYPE + " = ?";
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql, new Object[]{date, dateFormated, status, num_ed, type, dataStored, id_date, type});
            db.close();
            result = 1;
        } catch (Exception e) {
            result = 0;
            Log.e("EHI_DB", "error storeDataInDB :: " + e);
        }
        return result;
    }

    /**
     * An empty date or type returns 0 without opening the database; both must be non-null. Deletes
     * every row with that pair and returns 1 even if none existed.
     */
    public int deleteDate(String type, String strDate) {
        int result = 0;
        if (!strDate.equalsIgnoreCase("") && !type.equalsIgnoreCase("")) {
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                String sql = "DELETE FROM " + T_DATES;
                sql += " WHERE " + C_DATE + " = ?";
                sql += " AND " + C_TYPE + " = ?";
                db.execSQL(sql, new Object[]{strDate, type});
                db.close();
                result = 1;
            } catch (Exception e) {
                Log.e("EHI_DB", "error deleteDate :: " + e);
            } finally {
                if (db != null)
                    db.close();
            }
        }
        return result;
    }

    /**
     * Lists the "nombre" of each entry whose "stored" is "1", in JSONObject key order, from the
     * first matching row. E.g. {"a":{"stored":"1","nombre":"X"},"b":{"stored":"0","nombre":"Y"}}
     * gives ["X"]. Returns null when no row matches or the JSON can't be read, and an empty list
     * when nothing is marked stored.
     */
    public List<String> getSectionsStoredFromDate(String type, String strDate) {
        List<String> sectionsStored = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT " + C_DATA_STORED + " FROM " + T_DATES;
        sql += " WHERE " + C_DATE + " = ?";
        sql += " AND " + C_TYPE + " = ?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(strDate), String.valueOf(type)});
        if (c.moveToFirst()) {
            String strData = c.getString(0);
            try {
                JSONObject joSectionsStored = new JSONObject(strData);
                Iterator<?> keys = joSectionsStored.keys();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    JSONObject joSectionInfo = joSectionsStored.getJSONObject(key);
                    String storedStatus = joSectionInfo.getString("stored");
                    // getString coerces numbers to text, so both 1 and "1" count as stored.
                    if (storedStatus.equalsIgnoreCase("1")) {
                        String sectionTitle = joSectionInfo.getString("nombre");
                        sectionsStored.add(sectionTitle);
                    }
                }
            } catch (Exception e) {
                sectionsStored = null;
                Log.e("EHI_DB", "error try getSectionsStoredFromDate :: " + e);
            }
        } else
            sectionsStored = null;
        c.close();
        db.close();
        return sectionsStored;
    }

    /**
     * Returns idDate, date and type for every row of the type, highest idDate first, since "ORDER
     * BY 1" names the first selected column; null, never an empty list, when there are none or the
     * query fails.
     */
    public List<HashMap<String, String>> getDatesStored(String type) {
        List<HashMap<String, String>> listDatesStored = null;
        HashMap<String, String> hmStoredDate;
        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            String sql = "SELECT " + C_IDDATE + "," + C_DATE + "," + C_TYPE + " FROM " + T_DATES;
            sql += " WHERE " + C_TYPE + " = ?";
            sql += " ORDER BY 1 DESC";
            db = this.getReadableDatabase();
            c = db.rawQuery(sql, new String[]{String.valueOf(type)});
            if (c != null && c.getCount() > 0) {
                List<HashMap<String, String>> datesStored = new ArrayList<>();
                // A fresh cursor sits before the first row, so moveToNext alone visits every row.
                while (c.moveToNext()) {
                    hmStoredDate = new HashMap<>();
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        String key = c.getColumnName(i);
                        String value = c.getString(i);
                        hmStoredDate.put(key, value);
                    }
                    datesStored.add(hmStoredDate);
                }
                listDatesStored = datesStored;
            }
        } catch (Exception e) {
            Log.e("Appinfo7", "error getDatesStored :: " + e);
        } finally {
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }

        return listDatesStored;
    }

    /**
     * Reports only whether any row matches; a failed query reads as false.
     */
    public boolean dateExists(String type, String strDate) {
        boolean exist = false;
        try {
            String sql = "SELECT * FROM " + T_DATES;
            sql += " WHERE " + C_DATE + " = ?";
            sql += " AND " + C_TYPE + " = ?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(strDate), String.valueOf(type)});
            if (c != null && c.getCount() > 0) {
                exist = true;
            }
            if (c != null)
                c.close();
            db.close();
        } catch (Exception e) {
            Log.e("EHI_DB", "error dateExists :: " + e);
        }
        return exist;
    }

    /**
     * Returns idDate as text from the first matching row, or "" when none matches or the query
     * fails, so callers test for "" rather than null.
     */
    public String getIdDateFromStoredData(String type, String strDate) {
        String id_date = "";
        try {
            String sql = "SELECT " + C_IDDATE;
            sql += " FROM " + EHI_DB.T_DATES;
            sql += " WHERE " + EHI_DB.C_DATE + " = ?";
            sql += " AND " + EHI_DB.C_TYPE + " = ?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(strDate), String.valueOf(type)});
            if (c != null && c.moveToFirst())
                id_date = c.getString(0);
            if (c != null)
                c.close();
            db.close();
        }  catch (Exception e) {
            Log.e("Appinfo7","error checkDateInDB :: " + e);
            id_date = "";
        }
        return id_date;
    }

}
