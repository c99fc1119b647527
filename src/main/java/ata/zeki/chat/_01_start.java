/*
 * The start screen, opened by MainActivity once the permissions are granted. It makes the
 * database and its tables, writes the first settings once (TABLE_ATAN IDs 1 to 25, read by the
 * screens by position: position p is ID p+1), then opens each screen that no other screen starts.
 */
package ata.zeki.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.io.File;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Each creation reruns the CREATE TABLE IF NOT EXISTS statements, so tables and rows from earlier
 * launches are kept and only missing tables are made.
 */
public class _01_start extends Activity {
    /** The chat server's address, the setting at TABLE_ATAN position 7; it ends in "/". */
    static final String ADRES = "https://127.0.0.1:8443/";
    /**
     * Column layout shared by the four message tables: an autoincrement ID, then fifteen text
     * columns s1 to s15, which the screens read by cursor index (ID is index 0, s1 index 1, s8
     * index 8).
     */
    private static final String MESSAGE_COLUMNS = "(ID INTEGER PRIMARY KEY AUTOINCREMENT, s1 TEXT, s2 TEXT, s3 TEXT, s4 TEXT, s5 TEXT, s6 TEXT, s7 TEXT, s8 TEXT, s9 TEXT, s10 TEXT, s11 TEXT, s12 TEXT, s13 TEXT, s14 TEXT, s15 TEXT)";

    Globals global = new Globals();
    SQLiteDatabase mydb;
    File databaseFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout._01_start);
        try {
            SQLiteDatabase.loadLibs(this);
            databaseFile = getDatabasePath(global.dbname);
            // The databases folder is created first, because openOrCreateDatabase needs the parent
            // directory to exist.
            databaseFile.getParentFile().mkdirs();
            mydb = SQLiteDatabase.openOrCreateDatabase(databaseFile, "qaqaqa", null);
            mydb.execSQL("CREATE TABLE IF NOT EXISTS TABLE_ATAN (ID INTEGER PRIMARY KEY AUTOINCREMENT, s1 TEXT, s2 TEXT, s3 TEXT, s4 TEXT)");
            mydb.execSQL("CREATE TABLE IF NOT EXISTS TABLE_SET (ID INTEGER PRIMARY KEY AUTOINCREMENT, s1 TEXT)");
            mydb.execSQL("CREATE TABLE IF NOT EXISTS TABLE_DARAJE (ID INTEGER PRIMARY KEY AUTOINCREMENT, s1 TEXT)");
            mydb.execSQL("CREATE TABLE IF NOT EXISTS TABLE_FROSHGAH (s1 TEXT)");
            for (String table : new String[] {"TABLE_INBOX", "TABLE_PM", "TABLE_INBOX2", "TABLE_PM2"}) {
                mydb.execSQL("CREATE TABLE IF NOT EXISTS " + table + " " + MESSAGE_COLUMNS);
            }
            Cursor allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            // Seeding happens only when TABLE_ATAN has no rows, so settings other screens changed
            // survive restarts; a table with any rows, even fewer than 25, is left as it is.
            if (allrows.getCount() == 0) {
                for (int p = 0; p < 25; p++) {
                    // Position 7 (ID 8) gets the server address, positions 10 and 11 (IDs 11 and
                    // 12) get "pm_0" and "inbox_0", and every other s1 is empty.
                    String s1 = p == 7 ? ADRES : p == 10 ? "pm_0" : p == 11 ? "inbox_0" : "";
                    // s3 of position 5 (ID 6) holds the device identity that _04_pm reads as psn,
                    // so psn() runs only on the first launch; position 3 (ID 4) starts at "0".
                    String s3 = p == 5 ? psn() : p == 3 ? "0" : "";
                    // IDs are given explicitly and inserted in order, so the row at cursor
                    // position p has ID p+1, which the screens rely on.
                    mydb.execSQL("INSERT INTO TABLE_ATAN (ID,s1,s2,s3,s4) VALUES (?,?,?,?,?)", new Object[] {p + 1, s1, "", s3, ""});
                }
            }
            allrows.close();
            allrows = mydb.rawQuery("SELECT * FROM TABLE_SET", null);
            if (allrows.getCount() == 0) {
                mydb.execSQL("INSERT INTO TABLE_SET (ID,s1) VALUES (?,?)", new Object[] {1, "0"});
            }
            allrows.close();
        } catch (Exception e) {
            // Any failure in loading the library, opening the database or running SQL only shows
            // this toast; the buttons below are still wired.
            Toast.makeText(this, "start_01", Toast.LENGTH_LONG).show();
        }

        open(R.id.b03_inbox, _03_inbox.class);
        open(R.id.b05_khandan1, _05_khandan1.class);
        open(R.id.b05_khandan2, _05_khandan2.class);
        open(R.id.b07_block, _07_block.class);
        open(R.id.b08_modiran, _08_modiran.class);
        open(R.id.b09_karbaran, _09_karbaran.class);
        open(R.id.b12_makhfian, _12_makhfian.class);
        open(R.id.b13_daemian, _13_daemian.class);
        open(R.id.b14_rfroshan, _14_rfroshan.class);
        open(R.id.b15_mfroshan, _15_mfroshan.class);
        open(R.id.b16_masdodan, _16_masdodan.class);
    }

    /** The device's identity (psn), for which MainActivity asks READ_PHONE_STATE. */
    private String psn() {
        // getDeviceId throws SecurityException when it is not allowed and may return null; in both
        // cases ANDROID_ID is used instead.
        String psn = null;
        try {
            psn = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // From Android 10 on, apps may not read the device id.
        }
        return psn != null ? psn : Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Binds one button to start one screen; screen is final so the anonymous listener can capture
     * it.
     */
    private void open(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(_01_start.this, screen));
            }
        });
    }
}
