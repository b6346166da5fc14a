/*
 * Opens or creates the database file at version 1 and creates the single rawBatteryStats table on
 * its first open; MainActivity inserts rows into it.
 */
package ultra.fast.charging.notifymonitor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Battery history read by the graphs: one rawBatteryStats row per battery broadcast, with
 * eventTime in seconds since the epoch, chargingLevel in percent and batteryTemprature in tenths of
 * a degree Celsius.
 */
public class BatteryStatisticsDatabaseOpenHelper extends SQLiteOpenHelper {

    public BatteryStatisticsDatabaseOpenHelper(Context context) {
        super(context, "batteryStatistics.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising even after deletes; only eventTime is NOT NULL, so a row
        // may hold a null level or temperature.
        db.execSQL("CREATE TABLE rawBatteryStats (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " eventTime INTEGER NOT NULL, chargingLevel INTEGER, batteryTemprature INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
