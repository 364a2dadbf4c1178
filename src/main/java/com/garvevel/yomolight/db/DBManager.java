/*
 * Maps DeviceListBean objects to rows of the smartlamp table through DBHelper, with deviceId as
 * the key for every write and lookup. Each method asks DBHelper for its own database handle
 * instead of keeping one open. Beans read back carry only id, uuid and type; the on value that
 * update writes is stored but never loaded into them.
 */
package com.garvevel.yomolight.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telbevan.iot.api.bean.DeviceListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the smartlamp table, keyed by deviceId, with columns deviceId, deviceuuid,
 * type and on.
 */
public class DBManager {
    private static String TAG = DBManager.class.getName();
    //表名
    private static final String DB_TABLE_NAME = "smartlamp";
    private DBHelper dbHelper;
    //列名
    private static final String DEVICEID = "deviceId";
    private static final String DEVICEUUID = "deviceuuid";

    private static final String BRIGHTNESS = "brightness";
    // Quoted, because on is an SQL keyword and update names the column as it stands.
    private static final String ON = "\"on\"";
    private static final String TEMPERATURE = "temperature";
    private static final String TYPE = "type";

    public DBManager(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * The on column is left unset, so a new row holds NULL there until update writes it.
     */
    public void insert(DeviceListBean bean) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DEVICEID, bean.getDeviceId());
        values.put(DEVICEUUID, bean.getDeviceUuid());
        values.put(TYPE, bean.getType());
        try {
            // SQLiteDatabase.insert returns -1 instead of throwing when a row cannot be added, for
            // example a second row with an existing deviceId, so the catch blocks never see that
            // case.
            db.insert(DB_TABLE_NAME, null, values);
            Log.e(TAG, "插入数据成功");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "插入数据失败" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "插入数据失败" + e.getMessage());
        } finally {
            // Closed in finally, so the handle is released on both success and failure.
            db.close();
        }
    }

    public void update(String deviceID,DeviceListBean bean) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // If getStates returns null, this throws NullPointerException before any row is written.
        values.put(ON, bean.getStates().getOn());
        // An id with no matching row updates zero rows; no new row is created.
        db.update(DB_TABLE_NAME, values, DEVICEID + "=?", new String[]{deviceID});

    }


    public void delete(String deviceID) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deleting an id that is not stored changes nothing and raises no error.
        db.delete(DB_TABLE_NAME, DEVICEID + "=?", new String[]{deviceID});
    }

    public List<DeviceListBean> queryAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DeviceListBean> list = new ArrayList<>();
        // There is no ORDER BY clause, so the order of the rows is not fixed.
        Cursor cursor = db.query(DB_TABLE_NAME, null, null, null, null, null, null);

        // An empty table yields an empty list, never null.
        while (cursor.moveToNext()) {
            DeviceListBean bean = new DeviceListBean();
            bean.setDeviceId(cursor.getString(cursor.getColumnIndex(DEVICEID)));
            bean.setDeviceUuid(cursor.getString(cursor.getColumnIndex(DEVICEUUID)));
            bean.setType(cursor.getString(cursor.getColumnIndex(TYPE)));

            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * 判断一个设备是否在列表中
     *
     * @param deviceid 设备ID
     * @return 是否存在
     */
    public boolean find(String deviceid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The id is passed as a bound argument rather than spliced into the SQL text.
        Cursor cursor = db.rawQuery("select * from " + DB_TABLE_NAME + " where " + DEVICEID + "=?", new String[]{deviceid});
        // On a fresh cursor, moveToNext is true only when at least one row matched.
        boolean result = cursor.moveToNext();
        cursor.close();
        db.close();
        return result;
    }
}
