package ata.zeki.chat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Start;
import server.ChatServer;

/** What the screens' tests share: the start, the replacement server, the database and waiting on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTestSupport {
    static final String[] PERMISSIONS = Start.PERMISSIONS;
    static final String PSN = "358240051111110";

    ChatServer server;
    private SQLiteDatabase db;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        if (db != null) db.close();
    }

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the program as its user does: MainActivity with the permissions granted, then _01_start. */
    _01_start start() {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(PSN);
        return Start.launch();
    }

    /** The replacement server with the given seed, and the app started and pointed at it. */
    _01_start startWith(String seed) {
        server = ChatServer.start(0, seed);
        _01_start start = start();
        db().execSQL("UPDATE TABLE_ATAN SET s1 = ? WHERE ID = 8", new Object[] {"https://127.0.0.1:" + server.port() + "/"});
        return start;
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    /** The screen that the given one started last, opened with the intent it was given. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T follow(Activity from, Class<T> screen) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
            fail("expected " + screen.getSimpleName() + " to be started, was " + next);
        }
        return open(screen, next);
    }

    /** The app's database, opened once a test. */
    SQLiteDatabase db() {
        if (db == null) {
            db = SQLiteDatabase.openDatabase(app().getDatabasePath(new Globals().dbname).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
        return db;
    }

    String cell(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    View row(ListActivity screen, int position) {
        return screen.getListAdapter().getView(position, null, screen.getListView());
    }

    /** The text of the TextView with this id in the given view. */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    String text(ListActivity screen, int position, int id) {
        return text(row(screen, position), id);
    }

    int rows(ListActivity screen) {
        return screen.getListAdapter() == null ? 0 : screen.getListAdapter().getCount();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the main looper run, and Volley's replies arrive, until the condition holds (10 s at most). */
    void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
