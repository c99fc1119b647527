/*
 * Checks the user-list screens. _08_modiran lists ranked users highest first, titles each one from
 * TABLE_DARAJE, and gates private messages on TABLE_ATAN row 10. _09_karbaran pages all users a
 * hundred at a time through a spinner and stays up when the list is empty. Four more lists each
 * show the users carrying one seed flag and open _04_pm from a row. label reads the count heading
 * in tv4.
 */
package ata.zeki.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

/** Managers, all users paged, and the four user lists that open _04_pm. */
public class UserListsTest extends ChatTestSupport {

    String label(ListActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv4)).getText().toString();
    }

    @Test
    public void managersShowRankTitlesCopyNumbersAndOpenPm() throws Exception {
        // K23 has no s15, so three of the four users are listed as managers.
        _01_start start = startWith("{\"users\":["
                + "{\"id\":\"1\",\"s1\":\"K1\",\"s4\":\"مالک\",\"s15\":\"300\"},"
                + "{\"id\":\"21\",\"s1\":\"K21\",\"s4\":\"ناظر\",\"s15\":\"2\"},"
                + "{\"id\":\"22\",\"s1\":\"K22\",\"s4\":\"مدیر\",\"s15\":\"5\"},"
                + "{\"id\":\"23\",\"s1\":\"K23\",\"s4\":\"عضو\"}]}");
        String[] titles = {"کاربر", "عضو ویژه", "ناظر", "دستیار", "معاون", "مدیر ارشد"};
        // The six titles are inserted in order, so rank indexes them from 0: rank 2 gets the third
        // title and rank 5 the sixth. Rank 300 is beyond them, and user id 1 shows its own label
        // instead.
        for (String title : titles) db().execSQL("INSERT INTO TABLE_DARAJE (s1) VALUES (?)", new Object[] {title});
        // Row 3's value becomes the third key_name entry passed to _04_pm.
        db().execSQL("UPDATE TABLE_ATAN SET s3 = 'من' WHERE ID = 3");
        start.findViewById(R.id.b08_modiran).performClick();
        _08_modiran modiran = follow(start, _08_modiran.class);
        waitUntil(() -> rows(modiran) == 3);
        assertEquals("مدیران : 3", label(modiran));
        // Highest rank first; the owner (id "1") keeps its label, the others show their rank's title.
        assertEquals("مالک", text(modiran, 0, R.id.tv_latife));
        assertEquals("مالک\u200cچت (300)", text(modiran, 0, R.id.tvdrj));
        assertEquals("مدیر ارشد (5)", text(modiran, 1, R.id.tvdrj));
        assertEquals("ناظر (2)", text(modiran, 2, R.id.tvdrj));
        assertEquals("شماره کاربری : 21", text(modiran, 2, R.id.tv_num));

        row(modiran, 2).findViewById(R.id.tv_num).performClick();
        assertEquals("21", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("کپی شد   21", toast());

        // The private-message package is not bought: the gate stays closed until the test sets it.
        row(modiran, 1).findViewById(R.id.bpm).performClick();
        assertEquals("ابتدا بسته (پیام\u200cخصوصی) را با ۵۰ سکه از فروشگاه فعال نمایید!", toast());
        assertNull(shadowOf(modiran).getNextStartedActivity());
        // Setting row 10 to 's1' opens the gate; it starts empty, and the click above did not
        // start any screen.
        db().execSQL("UPDATE TABLE_ATAN SET s3 = 's1' WHERE ID = 10");
        row(modiran, 1).findViewById(R.id.bpm).performClick();
        _04_pm pm = follow(modiran, _04_pm.class);
        // key_name carries partner key, partner name, the name from row 3 and the user number.
        assertArrayEquals(new String[] {"K22", "مدیر", "من", "22"}, pm.getIntent().getStringArrayExtra("key_name"));
        assertEquals("مدیر", pm.tvtitr.getText().toString());
    }

    @Test
    public void usersComeHundredAPage() throws Exception {
        StringBuilder seed = new StringBuilder("{\"users\":[");
        // 105 users, and only user 1 has rank 300, so page 0 is users 1..100 and page 1 is
        // 101..105.
        for (int i = 1; i <= 105; i++) {
            seed.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"s1\":\"K").append(i)
                    .append("\",\"s4\":\"کاربر ").append(i).append("\",\"s15\":\"").append(i == 1 ? 300 : 0).append("\"}");
        }
        _01_start start = startWith(seed.append("]}").toString());
        start.findViewById(R.id.b09_karbaran).performClick();
        _09_karbaran karbaran = follow(start, _09_karbaran.class);
        waitUntil(() -> rows(karbaran) == 100);
        assertEquals("تعداد کاربران : 105", label(karbaran));
        assertEquals("کاربر 1", text(karbaran, 0, R.id.tv_latife));
        assertEquals("مالک\u200cچت (300)", text(karbaran, 0, R.id.tvdrj));
        assertEquals("شماره کاربری : 100", text(karbaran, 99, R.id.tv_num));

        Spinner pages = karbaran.findViewById(R.id.spinner);
        assertEquals(2, pages.getCount());
        waitUntil(() -> karbaran.item1 == 1); // the first selection callback, at layout, is swallowed
        pages.setSelection(1, false); // as a device dispatches it: once, at the next layout
        waitUntil(() -> rows(karbaran) == 5);
        // The toast reads 100, page 1's starting offset, and the total heading stays 105.
        assertEquals("100", toast());
        assertEquals("کاربر 101", text(karbaran, 0, R.id.tv_latife));
        assertEquals("شماره کاربری : 105", text(karbaran, 4, R.id.tv_num));
        assertEquals("تعداد کاربران : 105", label(karbaran));
    }

    @Test
    public void anEmptyFirstPageDoesNotCrash() throws Exception {
        startWith("{\"users\":[]}");
        _09_karbaran karbaran = open(_09_karbaran.class);
        // Waits for the toast rather than a row count, because zero rows also holds before the
        // reply arrives.
        waitUntil(() -> "inbox_17".equals(toast()));
        assertEquals(0, rows(karbaran));
    }

    @Test
    public void userListsShowTheirUsersAndOpenPm() throws Exception {
        // Flags overlap by pairs: s5 on 31 and 32, s7 on 32 and 33, rfrosh on 33 and 34, mfrosh on
        // 34 and 35, and user 36 has none. So list i shows users 31+i and 32+i.
        _01_start start = startWith("{\"users\":["
                + "{\"id\":\"31\",\"s1\":\"K31\",\"s4\":\"علی\",\"s5\":\"1\"},"
                + "{\"id\":\"32\",\"s1\":\"K32\",\"s4\":\"رضا\",\"s5\":\"1\",\"s7\":\"1\"},"
                + "{\"id\":\"33\",\"s1\":\"K33\",\"s4\":\"سارا\",\"s7\":\"1\",\"rfrosh\":\"1\"},"
                + "{\"id\":\"34\",\"s1\":\"K34\",\"s4\":\"مینا\",\"rfrosh\":\"1\",\"mfrosh\":\"1\"},"
                + "{\"id\":\"35\",\"s1\":\"K35\",\"s4\":\"نیما\",\"mfrosh\":\"1\"},"
                + "{\"id\":\"36\",\"s1\":\"K36\",\"s4\":\"هیچ\"}]}");
        db().execSQL("UPDATE TABLE_ATAN SET s3 = 'من' WHERE ID = 3");
        int[] buttons = {R.id.b12_makhfian, R.id.b13_daemian, R.id.b14_rfroshan, R.id.b15_mfroshan};
        Class<?>[] screens = {_12_makhfian.class, _13_daemian.class, _14_rfroshan.class, _15_mfroshan.class};
        String[] names = {"علی", "رضا", "سارا", "مینا", "نیما"};
        String[] labels = {"شوت مخفی داران : 2", "ضد شوت دائمی داران : 2", "رنگ فروشان : 2", "مقام فروشان : 2"};
        for (int i = 0; i < 4; i++) {
            start.findViewById(buttons[i]).performClick();
            ListActivity list = follow(start, screens[i].asSubclass(ListActivity.class));
            waitUntil(() -> rows(list) == 2);
            String first = String.valueOf(31 + i), second = String.valueOf(32 + i);
            assertEquals(labels[i], label(list));
            assertEquals("کد کاربری : " + first, text(list, 0, R.id.tv_num));
            assertEquals(names[i + 1], text(list, 1, R.id.tv_latife));

            row(list, 1).findViewById(R.id.bpmk).performClick();
            _04_pm pm = follow(list, _04_pm.class);
            // These lists pass an empty name, so _04_pm shows the user number as its title.
            assertArrayEquals(new String[] {"K" + second, "", "من", second}, pm.getIntent().getStringArrayExtra("key_name"));
            assertEquals(second, pm.tvtitr.getText().toString());
        }
    }
}
