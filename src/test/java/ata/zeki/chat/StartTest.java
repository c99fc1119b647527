/*
 * Checks app start-up. With permissions granted, _01_start fills TABLE_ATAN with 25 settings rows
 * and TABLE_SET with one row, leaves six data tables empty, and each of eleven buttons starts its
 * own screen. A second start keeps an edited setting instead of recreating the rows. In
 * MainActivity, a denied permission leads to a dialog whose button finishes the activity without
 * ever starting _01_start.
 */
package ata.zeki.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The permission gate, then _01_start's database, first settings and buttons. */
public class StartTest extends ChatTestSupport {

    @Test
    public void grantedPermissionsLeadToStartWhichMakesTheDatabase() {
        _01_start start = start();
        assertEquals("25", cell("SELECT COUNT(*) FROM TABLE_ATAN"));
        assertEquals("https://127.0.0.1:8443/", cell("SELECT s1 FROM TABLE_ATAN WHERE ID = 8"));
        // Row 6 holds the device's own number PSN, which later tests replace to act as another
        // device.
        assertEquals(PSN, cell("SELECT s3 FROM TABLE_ATAN WHERE ID = 6"));
        assertEquals("0", cell("SELECT s3 FROM TABLE_ATAN WHERE ID = 4"));
        assertEquals("pm_0", cell("SELECT s1 FROM TABLE_ATAN WHERE ID = 11"));
        assertEquals("inbox_0", cell("SELECT s1 FROM TABLE_ATAN WHERE ID = 12"));
        // Row 10 starts empty; UserListsTest sets it to open the private-message gate.
        assertEquals("", cell("SELECT s3 FROM TABLE_ATAN WHERE ID = 10"));
        assertEquals("0", cell("SELECT s1 FROM TABLE_SET"));
        for (String table : new String[] {"TABLE_DARAJE", "TABLE_FROSHGAH", "TABLE_INBOX", "TABLE_PM", "TABLE_INBOX2", "TABLE_PM2"}) {
            assertEquals("0", cell("SELECT COUNT(*) FROM " + table));
        }

        // buttons and screens are parallel arrays: index i of one must match index i of the other.
        int[] buttons = {R.id.b03_inbox, R.id.b05_khandan1, R.id.b05_khandan2, R.id.b07_block, R.id.b08_modiran, R.id.b09_karbaran,
                R.id.b12_makhfian, R.id.b13_daemian, R.id.b14_rfroshan, R.id.b15_mfroshan, R.id.b16_masdodan};
        Class<?>[] screens = {_03_inbox.class, _05_khandan1.class, _05_khandan2.class, _07_block.class, _08_modiran.class, _09_karbaran.class,
                _12_makhfian.class, _13_daemian.class, _14_rfroshan.class, _15_mfroshan.class, _16_masdodan.class};
        for (int i = 0; i < buttons.length; i++) {
            start.findViewById(buttons[i]).performClick();
            // Taking the next started intent does not launch it, so start stays in front for the
            // next click.
            assertEquals(screens[i].getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void secondStartKeepsTheSettings() {
        start();
        db().execSQL("UPDATE TABLE_ATAN SET s3 = '7' WHERE ID = 4");
        start();
        // The row count stays 25 and the edited 7 survives, so the second start adds no duplicate
        // settings rows.
        assertEquals("25", cell("SELECT COUNT(*) FROM TABLE_ATAN"));
        assertEquals("7", cell("SELECT s3 FROM TABLE_ATAN WHERE ID = 4"));
    }

    @Test
    public void deniedPermissionShowsTheDialogThatClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((Button) ask.findViewById(R.id.b1)).performClick();
        assertEquals(PERMISSIONS.length, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);

        // Request code 100; 0 is PERMISSION_GRANTED, so only the first of the four permissions is
        // denied.
        main.onRequestPermissionsResult(100, PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED, 0, 0, 0});
        Dialog denied = ShadowDialog.getLatestDialog();
        assertEquals("شما اجازه دسترسی ندادید!", ((TextView) denied.findViewById(R.id.tv1)).getText().toString());
        ((Button) denied.findViewById(R.id.b1)).performClick();
        assertTrue(main.isFinishing());
        // Drains every started intent; none may name _01_start.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).contains("_01_start"));
        }
    }
}
