/*
 * Tests the banned (_06_mahrom), blocked (_07_block) and masdod (_16_masdodan) list screens
 * against the replacement ChatServer, seeded with the device's own user (id 20, rank 5), a manager
 * (21) and three listed users. Each test starts the app through startWith so that TABLE_ATAN
 * points at the server. It then reaches a screen by clicking from _01_start or opening it
 * directly, waits on the main looper until the list fills, clicks a row's button, and checks both
 * the toast and the user's record on the server. Whether a ban can be released depends on who
 * banned the user and on the admin entry in TABLE_ATAN ID 25.
 */
package ata.zeki.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The banned, blocked and "masdod" lists and their release. */
public class BanListsTest extends ChatTestSupport {
    /**
     * User 31 was banned by the own user (s13 = PSN) and 32 by the manager K21; 31 and 33 are
     * blocked, 32 and 33 are masdod, so each list has two rows and 33 is the row left after a
     * release.
     */
    static final String SEED = "{\"users\":["
            + "{\"id\":\"20\",\"s1\":\"" + PSN + "\",\"s4\":\"من\",\"s15\":\"5\"},"
            + "{\"id\":\"21\",\"s1\":\"K21\",\"s4\":\"مدیر\",\"s15\":\"10\"},"
            + "{\"id\":\"31\",\"s1\":\"K31\",\"s4\":\"علی\",\"s3\":\"فحاشی\",\"s6\":\"5\",\"s10\":\"من\",\"s11\":\"1403/05/10\","
            + "\"s12\":\"20\",\"s13\":\"" + PSN + "\",\"block\":\"1\"},"
            + "{\"id\":\"32\",\"s1\":\"K32\",\"s4\":\"رضا\",\"s3\":\"تبلیغ\",\"s6\":\"10\",\"s10\":\"مدیر\",\"s11\":\"1403/05/11\","
            + "\"s12\":\"21\",\"s13\":\"K21\",\"masdod\":\"1\"},"
            + "{\"id\":\"33\",\"s1\":\"K33\",\"s4\":\"سارا\",\"block\":\"1\",\"masdod\":\"1\"}]}";

    /**
     * Reaches _06_mahrom the way a user does, through the inbox's bshot button, and returns once
     * both banned users are listed.
     */
    _06_mahrom mahrom() throws Exception {
        _01_start start = startWith(SEED);
        start.findViewById(R.id.b03_inbox).performClick();
        _03_inbox inbox = follow(start, _03_inbox.class);
        inbox.findViewById(R.id.bshot).performClick();
        _06_mahrom mahrom = follow(inbox, _06_mahrom.class);
        waitUntil(() -> rows(mahrom) == 2);
        return mahrom;
    }

    /**
     * Reads one field of the server's record for the user with this key while holding the server's
     * monitor.
     */
    String user(String key, String field) {
        synchronized (server) {
            return server.userByKey(key).get(field);
        }
    }

    /** Clicks "yes" in the dialog the screen just showed, after checking its question. */
    void yes(String question) {
        // The latest dialog is the confirmation the click just opened; its question is in tv2 and
        // b1 is the yes button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tv2)).getText().toString());
        dialog.findViewById(R.id.b1).performClick();
    }

    @Test
    public void bannedUsersAreListedAndYourOwnBanIsReleased() throws Exception {
        _06_mahrom mahrom = mahrom();
        assertEquals("محروم شدگان : 2", mahrom.countView.getText().toString());
        // Row 0 is user 31: the reason comes from s3, and the banner line shows s10, s12, s11 and
        // the rank s6 = 5.
        assertEquals("علی", text(mahrom, 0, R.id.tv_latife));
        assertEquals("علت : فحاشی", text(mahrom, 0, R.id.tvelat));
        assertEquals("شماره کاربری : 31", text(mahrom, 0, R.id.tv_num));
        assertEquals("توسط : من\nشماره کاربری مدیر : 20\nدر تاریخ : 1403/05/10\nدرجه مدیر : 5", text(mahrom, 0, R.id.tvshoter));
        assertEquals("رضا", text(mahrom, 1, R.id.tv_latife));

        // The own user banned 31, so release asks for confirmation; afterwards 31's s3 on the
        // server is "0" and 32's ban is untouched.
        row(mahrom, 0).findViewById(R.id.bunshot).performClick();
        yes("این کاربر آزاد شود؟");
        waitUntil(() -> "آزاد شد".equals(toast()));
        assertEquals("0", user("K31", "s3"));
        assertEquals("تبلیغ", user("K32", "s3"));
    }

    @Test
    public void onlyTheAdminReleasesOthersBansAndFiltersNames() throws Exception {
        _06_mahrom mahrom = mahrom();
        // Kept so a later check can show that tapping a name opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        // Not the admin: another manager's ban stays, and a name tap asks nothing.
        row(mahrom, 1).findViewById(R.id.bunshot).performClick();
        assertEquals("شما فقط میتوانید کسی را آزاد کنید که خودتان شوت کرده باشید!", toast());
        row(mahrom, 1).findViewById(R.id.tv_latife).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals("تبلیغ", user("K32", "s3"));

        // The admin (TABLE_ATAN ID 25 s2 == psn), with a manager's rank.
        db().execSQL("UPDATE TABLE_ATAN SET s2 = ? WHERE ID = 25", new Object[] {PSN});
        db().execSQL("UPDATE TABLE_SET SET s1 = '300'");
        _06_mahrom admin = open(_06_mahrom.class);
        waitUntil(() -> rows(admin) == 2);
        row(admin, 1).findViewById(R.id.bunshot).performClick();
        yes("این کاربر آزاد شود؟");
        waitUntil(() -> "آزاد شد".equals(toast()));
        assertEquals("0", user("K32", "s3"));

        // As admin, tapping a name asks whether to filter it; the server's s4 then holds the
        // filtered-name text, and the toast starts with the old name.
        row(admin, 0).findViewById(R.id.tv_latife).performClick();
        yes("آیا میخواهید اسم فیلتر شود؟");
        waitUntil(() -> "علی - اسم فیلتر شد".equals(toast()));
        assertEquals("اسم فیلتر شد", user("K31", "s4"));
    }

    @Test
    public void blockedUserIsUnblocked() throws Exception {
        _01_start start = startWith(SEED);
        start.findViewById(R.id.b07_block).performClick();
        _07_block block = follow(start, _07_block.class);
        waitUntil(() -> rows(block) == 2);
        assertEquals("بلاکی ها : 2", block.statusText.getText().toString());
        assertEquals("علی", text(block, 0, R.id.tv_latife));
        assertEquals("شماره کاربری : 33", text(block, 1, R.id.tv_num));

        row(block, 0).findViewById(R.id.bunshot).performClick();
        // Unblocking removes row 0 from the list, leaving 33, and sets 31's block field on the
        // server to "0".
        waitUntil(() -> "آنبلاک شد".equals(toast()) && rows(block) == 1);
        assertEquals("سارا", text(block, 0, R.id.tv_latife));
        assertEquals("0", user("K31", "block"));
    }

    @Test
    public void listLoadFailureEndsTheSpinnerWithAToast() throws Exception {
        startWith(SEED);
        // With the server stopped, each list request fails; both screens must show "eshkal" and
        // hide their progress bar.
        server.stop();
        _06_mahrom mahrom = open(_06_mahrom.class);
        waitUntil(() -> "eshkal".equals(toast()));
        assertNotEquals(View.VISIBLE, mahrom.progressBar.getVisibility());

        // The reset makes the second wait see _07_block's toast, not the one _06_mahrom left.
        ShadowToast.reset();
        _07_block block = open(_07_block.class);
        waitUntil(() -> "eshkal".equals(toast()));
        assertNotEquals(View.VISIBLE, block.progressBar.getVisibility());
    }

    @Test
    public void masdodUserIsReleased() throws Exception {
        _01_start start = startWith(SEED);
        start.findViewById(R.id.b16_masdodan).performClick();
        _16_masdodan masdodan = follow(start, _16_masdodan.class);
        waitUntil(() -> rows(masdodan) == 2);
        assertEquals("مسدودشدگان : 2", masdodan.countText.getText().toString());
        assertEquals("رضا", text(masdodan, 0, R.id.tv_latife));
        assertEquals("کد کاربری : 33", text(masdodan, 1, R.id.tv_num));

        // bpmk releases the masdod user in row 0 (32) without a dialog, and 33 stays listed.
        row(masdodan, 0).findViewById(R.id.bpmk).performClick();
        waitUntil(() -> "آزاد شد".equals(toast()) && rows(masdodan) == 1);
        assertEquals("سارا", text(masdodan, 0, R.id.tv_latife));
        assertEquals("0", user("K32", "masdod"));
    }
}
