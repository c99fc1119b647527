/*
 * Drives the inbox screens on Robolectric and checks their effects through list rows, toasts, the
 * clipboard and SQL counts on TABLE_PM and TABLE_INBOX. The first test seeds four messages to PSN
 * from three senders, then checks copying a number, deleting one conversation, cancelling and then
 * confirming delete-all, and the two navigation buttons. The second test sets TABLE_ATAN row 25 to
 * PSN and reaches _03_inbox2 through _10_find. It then pages a user's received messages ten at a
 * time through the spinner and opens one pair in _04_pm2. waitUntil guards each step whose rows or
 * toast appear only after the click.
 */
package ata.zeki.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The inbox's deletes, copy and buttons; a user's messages by page; a pair. */
public class InboxTest extends ChatTestSupport {

    /** Opens the dialog with the given view, checks its title and answers yes. */
    static void confirm(View opener, String title) {
        // The dialog read back is the latest one ShadowDialog knows, so the click must open a new
        // dialog. Here b1 confirms; b2 is the button the first test uses to cancel.
        opener.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv1)).getText().toString());
        dialog.findViewById(R.id.b1).performClick();
    }

    @Test
    public void inboxDeletesOneOrAllCopiesANumberAndOpensItsScreens() throws Exception {
        // m is the shared start of every message object: each is addressed to PSN in s4 with the
        // same s8, and only sender s1, text s2 and time s9 differ.
        String m = "{\"s4\":\"" + PSN + "\",\"s8\":\"1403/05/10\",";
        _01_start start = startWith("{\"users\":[{\"id\":\"20\",\"s1\":\"" + PSN + "\",\"s4\":\"من\"},"
                + "{\"id\":\"21\",\"s1\":\"K21\",\"s4\":\"علی\"},{\"id\":\"22\",\"s1\":\"K22\",\"s4\":\"رضا\"},"
                + "{\"id\":\"23\",\"s1\":\"K23\",\"s4\":\"سارا\"}],\"messages\":["
                + m + "\"s1\":\"K21\",\"s2\":\"a\",\"s9\":\"09:00\"}," + m + "\"s1\":\"K22\",\"s2\":\"b\",\"s9\":\"09:01\"},"
                + m + "\"s1\":\"K22\",\"s2\":\"c\",\"s9\":\"09:02\"}," + m + "\"s1\":\"K23\",\"s2\":\"d\",\"s9\":\"09:03\"}]}");
        start.findViewById(R.id.b03_inbox).performClick();
        _03_inbox inbox = follow(start, _03_inbox.class);
        // Four messages make three rows because K22's two collapse into one. Rows run newest first
        // (d 09:03, c 09:02, a 09:00), so row 1 is K22.
        waitUntil(() -> rows(inbox) == 3);
        assertEquals("شماره کاربری : 22", text(row(inbox, 1), R.id.tvversion));

        row(inbox, 1).findViewById(R.id.tvversion).performClick();
        // The clipboard receives the user id 22, not the key K22.
        assertEquals("22", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("کپی شد   22", toast());

        // One conversation: its inbox row and its messages go; the others stay.
        confirm(row(inbox, 1).findViewById(R.id.ivdel), "حذف گفتگو");
        assertEquals(2, rows(inbox));
        assertEquals("d", text(row(inbox, 0), R.id.tvpayam));
        assertEquals("a", text(row(inbox, 1), R.id.tvpayam));
        // Only K22's two rows leave TABLE_PM; the messages from K21 and K23 remain.
        assertEquals("0", cell("SELECT COUNT(*) FROM TABLE_PM WHERE s1 = 'K22'"));
        assertEquals("2", cell("SELECT COUNT(*) FROM TABLE_PM"));

        // "No" keeps everything; "yes" empties both tables and shows the empty-list text.
        inbox.bdel.performClick();
        // b2 declines, and the unchanged count of 2 shows nothing was removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.b2).performClick();
        assertEquals(2, rows(inbox));
        View empty = inbox.findViewById(R.id.tvtohi);
        // A width of 0 hides the empty-list text while rows exist; after delete-all it becomes
        // WRAP_CONTENT.
        assertEquals(0, empty.getLayoutParams().width);
        confirm(inbox.bdel, "حذف همه گفتگوها");
        assertEquals(0, rows(inbox));
        assertEquals("0", cell("SELECT COUNT(*) FROM TABLE_PM"));
        assertEquals("0", cell("SELECT COUNT(*) FROM TABLE_INBOX"));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, empty.getLayoutParams().width);
        // The server's message list is read while holding the server's monitor, as every test here
        // does.
        synchronized (server) {
            assertEquals(4, server.messages.size()); // deleting is on the device only; the server delivered them once
        }
        // A freshly opened inbox shows no rows although the server still holds four messages, so
        // deleted conversations are not fetched again.
        _03_inbox again = open(_03_inbox.class);
        waitUntil(() -> again.getListAdapter() != null);
        assertEquals(0, rows(again));

        inbox.bshot.performClick();
        follow(inbox, _06_mahrom.class);
        inbox.bsearch.performClick();
        follow(inbox, _10_find.class);
    }

    @Test
    public void adminReadsAUsersMessagesPageByPageAndOpensAPair() throws Exception {
        // K22 received 12 messages: two from K23 (ids 1, 2) and ten from K21 (ids 4..13); it answered K23 once (id 3).
        StringBuilder seed = new StringBuilder("{\"users\":[{\"id\":\"20\",\"s1\":\"" + PSN + "\",\"s4\":\"من\"},"
                + "{\"id\":\"21\",\"s1\":\"K21\",\"s4\":\"علی\"},{\"id\":\"22\",\"s1\":\"K22\",\"s4\":\"رضا\"},"
                + "{\"id\":\"23\",\"s1\":\"K23\",\"s4\":\"سارا\"}],\"messages\":["
                + "{\"s1\":\"K23\",\"s4\":\"K22\",\"s2\":\"x1\"},{\"s1\":\"K23\",\"s4\":\"K22\",\"s2\":\"x2\"},"
                + "{\"s1\":\"K22\",\"s4\":\"K23\",\"s2\":\"reply\"}");
        // Appends y1..y10 from K21 to K22, giving K22 twelve received messages in total.
        for (int i = 1; i <= 10; i++) seed.append(",{\"s1\":\"K21\",\"s4\":\"K22\",\"s2\":\"y").append(i).append("\"}");
        _01_start start = startWith(seed.append("]}").toString());
        // Done before any screen opens, so every screen reached below reads PSN in row 25.
        db().execSQL("UPDATE TABLE_ATAN SET s2 = ? WHERE ID = 25", new Object[] {PSN});

        start.findViewById(R.id.b03_inbox).performClick();
        _03_inbox inbox = follow(start, _03_inbox.class);
        inbox.bsearch.performClick();
        _10_find find = follow(inbox, _10_find.class);
        // Searches by user number 22 and waits for the result layout l before pressing its bkhnd
        // button.
        find.et.setText("22");
        find.bfind.performClick();
        waitUntil(() -> find.l.getVisibility() == View.VISIBLE);
        find.findViewById(R.id.bkhnd).performClick();
        _03_inbox2 inbox2 = follow(find, _03_inbox2.class);

        // With et1 still empty the request finds nothing, so the not-found toast shows and the
        // list stays empty.
        inbox2.bkhndn.performClick();
        waitUntil(() -> "پیامی پیدا نشد".equals(toast()));
        assertEquals(0, rows(inbox2));

        inbox2.et1.setText("22");
        inbox2.bkhndn.performClick();
        waitUntil(() -> rows(inbox2) == 10);
        assertEquals("انجام شد", toast());
        // Page 0 holds the ten newest, listed oldest first; the spinner has a page per ten of the 12 received.
        assertEquals("y1", text(row(inbox2, 0), R.id.tvpayam));
        assertEquals("y10", text(row(inbox2, 9), R.id.tvpayam));
        assertEquals("K21", text(row(inbox2, 0), R.id.tvpsn1));
        assertEquals("K22", text(row(inbox2, 0), R.id.tvpsn2));
        Spinner pages = inbox2.findViewById(R.id.spinner);
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("1", pages.getAdapter().getItem(1));

        waitUntil(() -> inbox2.item1 == 1); // the spinner's first selection, at layout, is swallowed
        pages.setSelection(1, false); // as a device dispatches it: once, at the next layout
        // Page 1 holds the two oldest received messages, x1 and x2 from K23, also oldest first.
        waitUntil(() -> rows(inbox2) == 2);
        assertEquals("x1", text(row(inbox2, 0), R.id.tvpayam));
        assertEquals("x2", text(row(inbox2, 1), R.id.tvpayam));

        // Row 0 is x1 (K23 to K22); key_name carries sender key, receiver key and the sender's
        // name.
        shadowOf(inbox2.getListView()).performItemClick(0);
        _04_pm2 pair = follow(inbox2, _04_pm2.class);
        assertArrayEquals(new String[] {"K23", "K22", "سارا"}, pair.getIntent().getStringArrayExtra("key_name"));
        assertEquals("سارا", pair.tvtitr.getText().toString());
        // The pair lists all three messages in both directions, newest first: the reply is row 0
        // and x1 is row 2, the reverse of the page order.
        waitUntil(() -> rows(pair) == 3);
        assertEquals("reply", text(row(pair, 0), R.id.tvpayam));
        assertEquals("x1", text(row(pair, 2), R.id.tvpayam));
        // Only the reply, sent from the second key_name entry K22, gets the #CFE3CD background, so
        // the colour separates the two directions.
        int mark = Color.parseColor("#CFE3CD");
        assertEquals(mark, color(row(pair, 0).findViewById(R.id.lb).getBackground()));
        assertNotEquals(mark, color(row(pair, 1).findViewById(R.id.lb).getBackground()));
    }

    /**
     * Returns a plain colour background's colour, or 0 for null or any other drawable, so the
     * inequality check also holds for a row with no background.
     */
    static int color(Drawable background) {
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }
}
