/*
 * Tests _10_find, the user lookup screen reached from the inbox's search button. Each test seeds
 * the replacement server with the own user (ME) and others, then changes TABLE_ATAN and TABLE_SET
 * to grant or withhold admin and ban rights. It drives the screen with clicks and reads each
 * click's result through clickForToast, which waits for server replies. A lookup has to come
 * first, because the info fields and the ban, masdod and release buttons act on the user last
 * found.
 */
package ata.zeki.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** _10_find looks a user up, bans with a reason under the rank rules, and lets the admin act on the user. */
public class FindTest extends ChatTestSupport {
    /**
     * The device's own user, with key PSN, name "من" and rank 5; every seed starts with it.
     */
    static final String ME = "{\"id\":\"20\",\"s1\":\"" + PSN + "\",\"s4\":\"من\",\"s15\":\"5\"}";

    @Test
    public void adminFindsAUserAndActsOnHim() throws Exception {
        _01_start start = startWith("{\"users\":[" + ME + ","
                + "{\"id\":\"31\",\"s1\":\"K31\",\"s4\":\"علی\",\"s15\":\"2\",\"s16\":\"12\",\"s5\":\"1\","
                + "\"s3\":\"فحاشی\",\"s6\":\"7\",\"s10\":\"مدیر\",\"s12\":\"9\"},"
                + "{\"id\":\"32\",\"s1\":\"K32\",\"s4\":\"رضا\"}],"
                + "\"messages\":[{\"s1\":\"K32\",\"s4\":\"K31\",\"s2\":\"سلام\"},{\"s1\":\"" + PSN + "\",\"s4\":\"K31\",\"s2\":\"درود\"}]}");
        // ID 25 s2 = psn makes this device the admin; ID 3 supplies the own name, which the pm
        // intent later carries at index 2.
        db().execSQL("UPDATE TABLE_ATAN SET s2 = ? WHERE ID = 25", new Object[] {PSN});
        db().execSQL("UPDATE TABLE_ATAN SET s2 = 'من', s3 = 'من' WHERE ID = 3");
        start.findViewById(R.id.b03_inbox).performClick();
        _03_inbox inbox = follow(start, _03_inbox.class);
        inbox.findViewById(R.id.bsearch).performClick();
        _10_find find = follow(inbox, _10_find.class);
        // The admin gets the masdod button at full width, while the ban button is collapsed to
        // height 0.
        assertEquals(LayoutParams.MATCH_PARENT, find.bmas.getLayoutParams().width);
        assertEquals(0, find.bshot.getLayoutParams().height); // no ban permission (TABLE_ATAN ID 16)

        // An empty field, "0" and an unknown number each give a toast; bmas before a successful
        // lookup gives "خطا", and the result layout stays invisible.
        assertEquals("لطفا ابتدا شماره کاربری مورد نظر را وارد کنید", clickForToast(find.bfind));
        find.et.setText("0");
        assertEquals("پیدا نشد", clickForToast(find.bfind));
        assertEquals("خطا", clickForToast(find.bmas));
        find.et.setText("99");
        assertEquals("پیدا نشد", clickForToast(find.bfind));
        assertEquals(View.INVISIBLE, find.l.getVisibility());

        // User 31 fills the result: rank from s15, colour code from s16, a hidden ban from s5 =
        // "1", and the ban line from s10, s12 and s3; fields with no value (tvrs, tvzsh) are
        // collapsed to height 0.
        find(find, "31");
        assertEquals(View.VISIBLE, find.l.getVisibility());
        assertEquals("علی", find.tvname.getText().toString());
        assertEquals("رتبه : 2", find.tvdrj.getText().toString());
        assertEquals("کد رنگ عمومی : 12", find.tvro.getText().toString());
        assertEquals(0, find.tvrs.getLayoutParams().height);
        assertEquals("شوت مخفی دارد", find.tvshm.getText().toString());
        assertEquals(0, find.tvzsh.getLayoutParams().height);
        assertEquals("شوت شده توسط : مدیر (کد 9) \nعلت : فحاشی", find.tvelat.getText().toString());
        // bkhnd shows 2, matching the two seeded messages whose s4 is K31.
        assertEquals("2", ((TextView) find.findViewById(R.id.bkhnd)).getText().toString());

        // The masdod and release buttons set the server's masdod field to "1" and then back to
        // "0".
        assertEquals("مسدود شد", clickForToast(find.bmas));
        assertEquals("1", server.userById("31").get("masdod"));
        assertEquals("آزاد شد", clickForToast(find.bmas2));
        assertEquals("0", server.userById("31").get("masdod"));

        find.findViewById(R.id.bkhnd).performClick();
        assertEquals("K31", follow(find, _03_inbox2.class).getIntent().getStringExtra("key_name2"));

        // The private message button is refused until TABLE_ATAN ID 10 s3 holds "s1"; then _04_pm
        // gets the key, name, own name and number, and shows the name as its title.
        assertEquals("ابتدا بسته (پیام‌خصوصی) را با ۵۰ سکه از فروشگاه فعال نمایید!", clickForToast(find.bpm));
        db().execSQL("UPDATE TABLE_ATAN SET s3 = 's1' WHERE ID = 10");
        find.bpm.performClick();
        _04_pm pm = follow(find, _04_pm.class);
        assertArrayEquals(new String[] {"K31", "علی", "من", "31"}, pm.getIntent().getStringArrayExtra("key_name"));
        assertEquals("علی", pm.tvtitr.getText().toString());

        // Changing user number 31 to 41 asks for confirmation; after yes the dialog closes and the
        // server holds K31 under id 41 only.
        find.etid1.setText("31");
        find.etid2.setText("41");
        find.bid.performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("آیا مطمئن هستید؟", ((TextView) sure.findViewById(R.id.tv2)).getText().toString());
        assertEquals("کد کاربری تغییر یافت", clickForToast(sure.findViewById(R.id.b1)));
        assertFalse(sure.isShowing());
        assertNull(server.userById("31"));
        assertEquals("K31", server.userById("41").get("s1"));
    }

    /** The rank rules before a ban, in the order the screen applies them, and the ban's reason dialog. */
    @Test
    public void banFollowsTheRankRulesAndNeedsAReason() throws Exception {
        // User 31 has anti-ban (s7 = 1), 33 has the own rank 5, 34 a lower rank, and 35 no rank at
        // all.
        startWith("{\"users\":[" + ME + ","
                + "{\"id\":\"31\",\"s1\":\"K31\",\"s4\":\"ضدشوت\",\"s7\":\"1\"},"
                + "{\"id\":\"33\",\"s1\":\"K33\",\"s4\":\"همرتبه\",\"s15\":\"5\"},"
                + "{\"id\":\"34\",\"s1\":\"K34\",\"s4\":\"پایین\",\"s15\":\"2\"},"
                + "{\"id\":\"35\",\"s1\":\"K35\",\"s4\":\"تازه\"}]}");
        // Sets own rank 5, ban permission "shot_m1" in ID 16, own name in ID 3 and own number 20
        // in ID 19; ID 25 stays empty, so this device is not the admin.
        db().execSQL("UPDATE TABLE_SET SET s1 = '5'");
        db().execSQL("UPDATE TABLE_ATAN SET s2 = 'shot_m1' WHERE ID = 16");
        db().execSQL("UPDATE TABLE_ATAN SET s2 = 'من' WHERE ID = 3");
        db().execSQL("UPDATE TABLE_ATAN SET s2 = '20' WHERE ID = 19");
        _10_find find = open(_10_find.class);
        assertEquals(LayoutParams.MATCH_PARENT, find.bshot.getLayoutParams().width);
        assertEquals(0, find.bmas.getLayoutParams().height); // not the admin

        find(find, "31");
        // Anti-ban is checked first and equal or higher rank second, and neither check opens the
        // reason dialog.
        assertEquals("ضدشوت‌دائمی دارد", find.tvzsh.getText().toString());
        assertEquals("این کاربر ضد شوت است!", clickForToast(find.bshot));
        find(find, "33");
        assertEquals("شما نمی‌توانید بالاتر یا هم درجه خود را محروم کنید!", clickForToast(find.bshot));
        // Up to this point in the test, no dialog has been shown at all.
        assertNull(ShadowDialog.getLatestDialog());

        // Lower rank: the dialog asks for a reason; none, or "other" left empty, is refused.
        find(find, "34");
        find.bshot.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("پایین", ((TextView) ask.findViewById(R.id.dtvname)).getText().toString());
        // Runs the main-looper work left pending after the dialog appeared, before the first click
        // on dbshot.
        idle();
        assertEquals("ابتدا دلیل شوت را انتخاب کنید", clickForToast(ask.findViewById(R.id.dbshot)));
        EditText other = ask.findViewById(R.id.detelat);
        assertEquals(0, other.getLayoutParams().height);
        // Reason 6 is the entry that expands the free-text field from height 0, and that field
        // must then be filled in.
        choose(ask, 6);
        assertEquals(LayoutParams.WRAP_CONTENT, other.getLayoutParams().height);
        assertEquals("لطفا علت شوت را تایپ کنید", clickForToast(ask.findViewById(R.id.dbshot)));
        other.setText("توهین به مدیران");
        assertEquals("شوت شد", clickForToast(ask.findViewById(R.id.dbshot)));
        assertFalse(ask.isShowing());
        // The ban record holds the typed reason in s3, the own rank in s6, the own name in s10,
        // today's Jalali date in s11 (the value the screen kept in jDate), the own number in s12
        // and psn in s13.
        synchronized (server) {
            Map<String, String> banned = server.userById("34");
            assertEquals("توهین به مدیران", banned.get("s3"));
            assertEquals("5", banned.get("s6"));
            assertEquals("من", banned.get("s10"));
            assertEquals(new JalaliCalendar().getJalaliDate(new Date()), banned.get("s11"));
            assertEquals(find.jDate, banned.get("s11"));
            assertEquals("20", banned.get("s12"));
            assertEquals(PSN, banned.get("s13"));
        }

        // Banned by an equal or higher rank: refused with the banner's name.
        find(find, "34");
        assertEquals("شوت شده توسط : من (کد 20) \nعلت : توهین به مدیران", find.tvelat.getText().toString());
        assertEquals("قبلا توسط «من» شوت شده", clickForToast(find.bshot));

        // A listed reason is sent as it is.
        find(find, "35");
        // The listed reason at position 2 is stored as its text, and the refused users 31 and 33
        // keep s3 = "0".
        find.bshot.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        idle();
        choose(again, 2);
        assertEquals("شوت شد", clickForToast(again.findViewById(R.id.dbshot)));
        assertEquals("ارسال پیام تکراری در عمومی", server.userById("35").get("s3"));
        assertEquals("0", server.userById("31").get("s3"));
        assertEquals("0", server.userById("33").get("s3"));
    }

    /** Block and release act on the number in the field only once that number was looked up. */
    @Test
    public void blockActsOnlyOnTheNumberLookedUp() throws Exception {
        startWith("{\"users\":[" + ME + ",{\"id\":\"31\",\"s1\":\"K31\",\"s4\":\"علی\"},{\"id\":\"32\",\"s1\":\"K32\",\"s4\":\"رضا\"}]}");
        db().execSQL("UPDATE TABLE_ATAN SET s2 = ? WHERE ID = 25", new Object[] {PSN});
        _10_find find = open(_10_find.class);
        // Both buttons answer "خطا" with no lookup or with a number other than the one found; only
        // after 32 itself is found is 32 set to masdod, while 31 stays "0".
        find.et.setText("32");
        assertEquals("خطا", clickForToast(find.bmas)); // no search yet
        find(find, "31");
        find.et.setText("32");
        assertEquals("خطا", clickForToast(find.bmas));
        assertEquals("خطا", clickForToast(find.bmas2));
        find(find, "32");
        assertEquals("مسدود شد", clickForToast(find.bmas));
        assertEquals("0", server.userById("31").get("masdod"));
        assertEquals("1", server.userById("32").get("masdod"));
    }

    /** The ban date _10_find posts: Jalali yyyy/MM/dd, across year ends and the leap year 1403. */
    @Test
    public void jalaliDatesOfKnownDays() {
        JalaliCalendar jalali = new JalaliCalendar();
        // The pairs cover the first and last days of 1403 (whose last month has 30 days), the last
        // day of 1401 (29 days), the first day of 1404, a day in 2000, and the first day of month
        // 7, where months change from 31 to 30 days.
        int[][] gregorian = {{2024, 3, 20}, {2025, 3, 20}, {2025, 3, 21}, {2023, 3, 20}, {2000, 1, 1}, {2024, 9, 22}, {2026, 12, 18}};
        String[] expected = {"1403/01/01", "1403/12/30", "1404/01/01", "1401/12/29", "1378/10/11", "1403/07/01", "1405/09/27"};
        for (int i = 0; i < expected.length; i++) {
            int[] g = gregorian[i];
            // The message names the Gregorian day so a failure shows which pair broke;
            // GregorianCalendar months start at zero, hence g[1] - 1.
            assertEquals(g[0] + "-" + g[1] + "-" + g[2], expected[i],
                    jalali.getJalaliDate(new GregorianCalendar(g[0], g[1] - 1, g[2]).getTime()));
        }
    }

    private void find(_10_find find, String number) {
        find.et.setText(number);
        find.bfind.performClick();
        // A lookup counts as done once the progress bar is invisible, whether or not a user was
        // found.
        waitUntil(() -> find.pb.getVisibility() == View.INVISIBLE);
    }

    /** Clicks and returns the next toast shown, waiting for the server's reply where there is one. */
    private String clickForToast(View view) {
        // Counting shown toasts, rather than comparing text, lets two clicks in a row that give
        // the same toast be told apart.
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    /**
     * Sets the spinner's selection without animation, then idles so the selection listener runs
     * before the next check.
     */
    private void choose(Dialog dialog, int reason) {
        ((Spinner) dialog.findViewById(R.id.dspinner)).setSelection(reason, false);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
