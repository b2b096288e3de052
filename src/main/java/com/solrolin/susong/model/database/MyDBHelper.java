/*
 * Keeps a small SQLite table of cities the user has picked and how many times each was picked.
 * saveSelectedRecentCity adds one to a city's count or inserts the city with count 1.
 * getRecentCities reads back the top three by count. Each method opens its own database handle and
 * closes it before returning.
 */
package com.solrolin.susong.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrolin.susong.bean.RecentCity;
import com.solrolin.susong.model.utils.system.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "susong.db";
    private static final String TABLE_RECENT_CITY = "recent_city";
    /**
     * Raising this number makes Android call onUpgrade, which has an empty body.
     */
    private static final int version = 1;

    public MyDBHelper(Context context) {
        super(context, DB_NAME, null, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // city_id is the primary key, and count defaults to 0 when an insert leaves it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RECENT_CITY
                + " (city_id integer primary key,name varchar(20),"
                + "province TEXT," + "count INTEGER default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public List<RecentCity> getRecentCities() {
        // Closed again at the end of the method, so each call opens a fresh handle.
        SQLiteDatabase db = getReadableDatabase();
        LogUtils.info("CityDB.getRecentCities()");
        List<RecentCity> list = new ArrayList<RecentCity>();
        // Sorts by count descending, then city_id descending, and keeps three rows. The
        // most-chosen cities come first.
        Cursor c = db.rawQuery("SELECT * from " + TABLE_RECENT_CITY +
                " order by count desc,city_id desc limit 3", null);
        while (c.moveToNext()) {
            // Columns are found by name, so these reads do not depend on the column order of
            // SELECT *.
            Integer id = c.getInt(c.getColumnIndex("city_id"));
            String name = c.getString(c.getColumnIndex("name"));
            String province = c.getString(c.getColumnIndex("province"));
            Integer count = c.getInt(c.getColumnIndex("count"));
            LogUtils.info(name + "," + count);

            RecentCity item = new RecentCity(id, name, province, count);
            list.add(item);
        }
        c.close();
        db.close();
        return list;
    }

    // 用户选择到一个最近城市，更新该城市的选择次数
    synchronized public void saveSelectedRecentCity(RecentCity rCity) {
        // Synchronized so that the read-then-write below cannot interleave with another call on
        // the same helper.
        int id = rCity.getId();
        String cityName = rCity.getName();
        String province = rCity.getProvince();

        SQLiteDatabase db = getWritableDatabase();
        // The existing row is looked up by name, not by city_id.
        Cursor c = db.rawQuery("SELECT * from " + TABLE_RECENT_CITY
                + " where name=?", new String[]{cityName});
        // 查询之前是否有该城市的记录
        if (c.moveToNext()) {
            LogUtils.info("此城市之前选择过");
            LogUtils.info(c.getString(c.getColumnIndex("name")));
            LogUtils.info("之前已选择次数：" + c.getInt(c.getColumnIndex("count")));
            ContentValues values = new ContentValues();
            // Adds one to the stored count. For example, a stored count of 2 is written back as 3.
            values.put("count", c.getInt(c.getColumnIndex("count")) + 1);
            db.update(TABLE_RECENT_CITY, values, "name=?",
                    new String[]{c.getString(c.getColumnIndex("name"))});
        } else {
            // 之前没选择过该城市的，那么在表中添加此城市
            LogUtils.info("此城市未选择过..");
            ContentValues values = new ContentValues();
            // The id is put as its decimal string.
            values.put("city_id", "" + id);
            values.put("name", cityName);
            values.put("province", province);
            values.put("count", 1);
            // If a row with the same city_id but a different name already exists, the primary key
            // conflict makes insert return -1 without adding a row.
            db.insert(TABLE_RECENT_CITY, null, values);
        }
        c.close();
        db.close();
    }
}
