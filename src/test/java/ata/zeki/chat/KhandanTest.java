/*
 * Covers the three message-reading screens against one shared seed. _05_khandan1 lists a user's
 * messages, optionally with a second number; _05_khandan2 pages the messages between two numbers;
 * _05_khandan3 pages one conversation handed to it in key_name. Each fetches ten rows per page by
 * offset and shows them last first, with the page number in et3. tvbadi moves forward, tvghabli
 * back, and tvup flips the sort order, which applies from the next fetch. ms, shown and expect
 * reduce a list to its message texts joined by spaces, so a whole page is compared in one string.
 */
package ata.zeki.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

/** Reading a user's messages (_05_khandan1), two numbers' messages (_05_khandan2), one conversation (_05_khandan3). */
public class KhandanTest extends ChatTestSupport {
    /**
     * The toast each screen here shows when a request returns no message.
     */
    static final String NOT_FOUND = "پیامی پیدا نشد";
    /** Users 20 (KA), 21 (KB), 22 (KC); messages m1..m12 alternate KA -> KB, KB -> KA; m13 KA -> KC; m14 KB -> KC. */
    static final String SEED;

    static {
        StringBuilder m = new StringBuilder();
        for (int i = 1; i <= 14; i++) {
            // && binds tighter than ||, so KB sends when i is 14 or even up to 12. Example: i = 7
            // gives KA to KB, i = 8 gives KB to KA, i = 13 gives KA to KC.
            String from = i == 14 || i % 2 == 0 && i <= 12 ? "KB" : "KA", to = i >= 13 ? "KC" : from.equals("KA") ? "KB" : "KA";
            // A comma precedes every object but the first; s9 runs 09:11 to 09:24, one distinct
            // minute per message.
            m.append(i > 1 ? "," : "").append("{\"s1\":\"").append(from).append("\",\"s4\":\"").append(to)
                    .append("\",\"s2\":\"m").append(i).append("\",\"s8\":\"1403/05/10\",\"s9\":\"09:").append(10 + i).append("\"}");
        }
        SEED = "{\"users\":[{\"id\":\"20\",\"s1\":\"KA\",\"s4\":\"علی\"},{\"id\":\"21\",\"s1\":\"KB\",\"s4\":\"بهار\"},"
                + "{\"id\":\"22\",\"s1\":\"KC\",\"s4\":\"سارا\"}],\"messages\":[" + m + "]}";
    }

    @Test
    public void khandan1ListsAUsersMessagesAndOpensOne() throws Exception {
        _01_start start = startWith(SEED);
        start.findViewById(R.id.b05_khandan1).performClick();
        _05_khandan1 k1 = follow(start, _05_khandan1.class);

        // User 99 has no messages: the not-found toast shows, no rows appear, and et3 still reads
        // 1.
        type(k1, R.id.et1, "99");
        k1.bkhndn.performClick();
        waitUntil(() -> NOT_FOUND.equals(toast()));
        assertEquals(0, rows(k1));
        assertEquals("1", text(k1.getWindow().getDecorView(), R.id.et3));

        // Users 20 and 21 share m1..m12. The first page is ascending from offset 0 and displayed
        // m10 down to m1.
        type(k1, R.id.et1, "20");
        type(k1, R.id.et2, "21");
        k1.bkhndn.performClick();
        expect(k1, ms(10, 1));
        View first = row(k1, 0);
        // Row 0 is m10, sent by KB, so it shows user number 21 with the sender's name in tvesm and
        // the receiver's in tvesm2. tvindex_in numbers the rows 1 to 10 from the top.
        assertEquals("شماره کاربری : 21", text(first, R.id.tvversion));
        assertEquals("بهار", text(first, R.id.tvesm));
        assertEquals("علی", text(first, R.id.tvesm2));
        assertEquals("1", text(first, R.id.tvindex_in));
        assertEquals("10", text(row(k1, 9), R.id.tvindex_in));
        // The sender KB's m10 is tinted #E0CFE3, while row 1, m9 from KA, has no background.
        assertEquals("#E0CFE3", tint(first));
        assertNull(tint(row(k1, 1)));

        first.findViewById(R.id.lb).performClick();
        // getNextStartedActivity inspects the intent without opening _05_khandan3; key_name holds
        // sender key, receiver key and the sender's name.
        Intent next = shadowOf(k1).getNextStartedActivity();
        assertEquals(_05_khandan3.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new String[] {"KB", "KA", "بهار"}, next.getStringArrayExtra("key_name"));
    }

    @Test
    public void khandan2PagesTheMessagesBetweenTwoNumbers() throws Exception {
        _01_start start = startWith(SEED);
        start.findViewById(R.id.b05_khandan2).performClick();
        _05_khandan2 k2 = follow(start, _05_khandan2.class);
        type(k2, R.id.et1, "20");
        type(k2, R.id.et2, "21");
        k2.findViewById(R.id.bkhndn).performClick();
        expect(k2, ms(10, 1));
        View first = row(k2, 0);
        assertEquals("شماره کاربری : 21", text(first, R.id.tvversion));
        assertEquals("علی", text(first, R.id.tvesm2));
        assertEquals("#E0CFE3", tint(first));
        assertNull(tint(row(k2, 1)));
        first.findViewById(R.id.tvpayam).performClick();
        // This copy toast has no number after it, and the clipboard gets the message text m10.
        assertEquals("کپی شد", toast());
        assertEquals("m10", String.valueOf(((ClipboardManager) k2.getSystemService(Context.CLIPBOARD_SERVICE)).getText()));

        // Offset 10 leaves only m11 and m12 of the twelve, shown m12 first, and et3 reads 2.
        k2.findViewById(R.id.tvbadi).performClick();
        expect(k2, "m12 m11");
        assertEquals("2", text(k2.getWindow().getDecorView(), R.id.et3));
        // Past the last page: "no message found", then back one page.
        k2.findViewById(R.id.tvbadi).performClick();
        waitUntil(() -> NOT_FOUND.equals(toast()));
        expect(k2, "m12 m11");
        assertEquals(10, k2.page);
        assertEquals("2", text(k2.getWindow().getDecorView(), R.id.et3));
    }

    @Test
    public void khandan3PagesOneConversationInTheChosenOrder() throws Exception {
        startWith(SEED);
        // Builds the same key_name that khandan1 sends, so the screen opens directly.
        Intent intent = new Intent(app(), _05_khandan3.class).putExtra("key_name", new String[] {"KB", "KA", "بهار"});
        _05_khandan3 k3 = open(_05_khandan3.class, intent);
        assertEquals("بهار", text(k3.getWindow().getDecorView(), R.id.tvtitr));
        expect(k3, ms(10, 1));
        assertEquals("KB", text(row(k3, 0), R.id.tvpsn1));
        // Unlike khandan1, the tinted row here is KA's m9, in #CFE3CD, while KB's m10 has none.
        assertNull(tint(row(k3, 0)));
        assertEquals("#CFE3CD", tint(row(k3, 1)));

        k3.findViewById(R.id.tvbadi).performClick();
        expect(k3, "m12 m11");
        k3.findViewById(R.id.tvup).performClick();
        assertEquals("از آخر به اول", toast());
        // After tvup switches to descending, going back to offset 0 fetches m12..m3, shown last
        // first as m3..m12.
        k3.findViewById(R.id.tvghabli).performClick();
        expect(k3, ms(3, 12));
        assertEquals("1", text(k3.getWindow().getDecorView(), R.id.et3));

        // Opened again, it lists its first page alone, not on top of the rows the last visit left.
        expect(open(_05_khandan3.class, intent), ms(10, 1));
    }

    /** A page request that fails hides the spinner and says so (_05_khandan1, _05_khandan2). */
    @Test
    public void aFailedPageRequestHidesTheSpinnerAndSaysSo() throws Exception {
        _01_start start = startWith(SEED);
        start.findViewById(R.id.b05_khandan1).performClick();
        _05_khandan1 k1 = follow(start, _05_khandan1.class);
        start.findViewById(R.id.b05_khandan2).performClick();
        _05_khandan2 k2 = follow(start, _05_khandan2.class);
        // Both screens are open before the server stops, so each one's next request fails.
        server.stop();

        type(k1, R.id.et1, "20");
        k1.bkhndn.performClick();
        // For k1, the hidden spinner and the eshkal toast are awaited together. For k2, pb1 must
        // already be visible right after the click, then hide once the request fails.
        waitUntil(() -> k1.pb1.getVisibility() == View.INVISIBLE && "eshkal".equals(toast()));
        type(k2, R.id.et1, "20");
        type(k2, R.id.et2, "21");
        k2.findViewById(R.id.bkhndn).performClick();
        assertEquals(View.VISIBLE, k2.pb1.getVisibility());
        waitUntil(() -> k2.pb1.getVisibility() == View.INVISIBLE);
        assertEquals("eshkal", toast());
    }

    /** Paging and sort order: 10 a page by offset, previous stops at page 0, the order takes effect on the next fetch. */
    @Test
    public void pagingAndSortOrder() throws Exception {
        _01_start start = startWith(SEED);
        start.findViewById(R.id.b05_khandan1).performClick();
        _05_khandan1 k1 = follow(start, _05_khandan1.class);
        View screen = k1.getWindow().getDecorView();
        type(k1, R.id.et1, "20");
        k1.bkhndn.performClick();
        expect(k1, ms(10, 1)); // asc, offset 0: m1..m10, shown last first

        k1.tvghabli.performClick(); // at page 0: nothing
        assertEquals(0, k1.page);
        assertEquals("1", text(screen, R.id.et3));
        k1.tvbadi.performClick();
        expect(k1, "m13 m12 m11"); // offset 10; m14 is not user 20's
        // The second page number is set together with the rows of offset 10.
        assertEquals("2", text(screen, R.id.et3));

        k1.tvup.performClick();
        assertEquals("از آخر به اول", toast());
        assertEquals("desc", k1.from_end);
        k1.tvghabli.performClick();
        // Descending from offset 0 gives m13 down to m4, displayed from m4 upward.
        expect(k1, ms(4, 13)); // desc, offset 0: m13..m4, shown last first
        assertEquals("1", text(screen, R.id.et3));
        k1.tvbadi.performClick();
        // Descending from offset 10 leaves m3, m2 and m1, displayed m1 first.
        expect(k1, ms(1, 3));

        k1.tvup.performClick();
        assertEquals("از اول به آخر", toast());
        // bkhndn restarts at offset 0 in the now ascending order and resets et3 to 1.
        k1.bkhndn.performClick();
        expect(k1, ms(10, 1));
        assertEquals("1", text(screen, R.id.et3));
    }

    /**
     * Counts from from to to in steps of one, in either direction and inclusive: ms(3, 1) gives
     * "m3 m2 m1", and ms(5, 5) gives "m5". The loop's only exit is reaching to.
     */
    static String ms(int from, int to) {
        StringBuilder s = new StringBuilder();
        for (int i = from; ; i += from < to ? 1 : -1) {
            s.append(s.length() > 0 ? " m" : "m").append(i);
            if (i == to) return s.toString();
        }
    }

    static String tint(View row) {
        ColorDrawable background = (ColorDrawable) row.findViewById(R.id.lb).getBackground();
        // Masks off the alpha byte, so an opaque #FFE0CFE3 becomes "#E0CFE3"; a missing background
        // gives null.
        return background == null ? null : String.format("#%06X", background.getColor() & 0xFFFFFF);
    }

    static void type(ListActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The messages the list shows, top row first. */
    String shown(ListActivity screen) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows(screen); i++) s.append(i > 0 ? " " : "").append(text(row(screen, i), R.id.tvpayam));
        return s.toString();
    }

    void expect(ListActivity screen, String messages) {
        try {
            // On timeout, assertEquals first reports the expected and actual page text; the
            // original timeout is rethrown only if the texts have matched by then.
            waitUntil(() -> messages.equals(shown(screen)));
        } catch (AssertionError timedOut) {
            assertEquals(messages, shown(screen));
            throw timedOut;
        }
    }
}
