/*
 * Checks a full private-message round trip. The inbox built from the seed lists only messages
 * addressed to PSN, one row per sender. _04_pm opens one conversation, refuses an empty text and
 * sends a reply that the server records. The same database is then turned into the partner's
 * device by setting TABLE_ATAN row 6 to K21 and emptying TABLE_PM and TABLE_INBOX, and the reply
 * must appear in that device's inbox.
 */
package ata.zeki.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;

/** The inbox fetches and lists conversations, _04_pm shows one and sends a message. */
public class PrivateMessageTest extends ChatTestSupport {
    /**
     * Three messages go to PSN, two from K21 and one from K22. The fourth goes from K22 to K21 and
     * must stay out of this inbox.
     */
    static final String SEED = "{\"users\":["
            + "{\"id\":\"20\",\"s1\":\"" + PSN + "\",\"s4\":\"من\"},"
            + "{\"id\":\"21\",\"s1\":\"K21\",\"s4\":\"دوست\",\"s15\":\"5\"},"
            + "{\"id\":\"22\",\"s1\":\"K22\",\"s4\":\"دیگری\"}],"
            + "\"messages\":["
            + "{\"s1\":\"K21\",\"s4\":\"" + PSN + "\",\"s2\":\"سلام\",\"s8\":\"1403/05/10\",\"s9\":\"09:15\",\"s12\":\"3\"},"
            + "{\"s1\":\"K21\",\"s4\":\"" + PSN + "\",\"s2\":\"کجایی؟\",\"s8\":\"1403/05/10\",\"s9\":\"09:16\"},"
            + "{\"s1\":\"K22\",\"s4\":\"" + PSN + "\",\"s2\":\"درود\",\"s8\":\"1403/05/11\",\"s9\":\"10:00\"},"
            + "{\"s1\":\"K22\",\"s4\":\"K21\",\"s2\":\"not mine\",\"s8\":\"1403/05/11\",\"s9\":\"10:01\"}]}";

    @Test
    public void sentMessageReachesThePartnersInbox() throws Exception {
        _01_start start = startWith(SEED);
        start.findViewById(R.id.b03_inbox).performClick();
        _03_inbox inbox = follow(start, _03_inbox.class);
        waitUntil(() -> rows(inbox) == 2);
        // Newest conversation first; each keeps the last message of its sender.
        assertEquals("درود", ((TextView) row(inbox, 0).findViewById(R.id.tvpayam)).getText().toString());
        assertEquals("کجایی؟", ((TextView) row(inbox, 1).findViewById(R.id.tvpayam)).getText().toString());
        // ⬇2 counts K21's two messages in that row.
        assertEquals("⬇2", ((TextView) row(inbox, 1).findViewById(R.id.tvindex_in)).getText().toString());

        shadowOf(inbox.getListView()).performItemClick(1);
        _04_pm pm = follow(inbox, _04_pm.class);
        assertEquals("دوست", pm.tvtitr.getText().toString());
        assertEquals(2, rows(pm));
        assertEquals("0", cell("SELECT COUNT(*) FROM TABLE_PM WHERE s1 = 'K21' AND s15 = '0'"));

        pm.bsend.performClick();
        // An empty text is refused with this toast, and no row is added.
        assertEquals("لطفا متن پیام را بنویسید", toast());
        ((EditText) pm.findViewById(R.id.et1)).setText("سلام دوست");
        pm.bsend.performClick();
        // The sent text arrives as row 0, so this list is newest first, and et1 is cleared after
        // sending.
        waitUntil(() -> rows(pm) == 3);
        assertEquals("سلام دوست", ((TextView) row(pm, 0).findViewById(R.id.tvpayam)).getText().toString());
        assertEquals("", pm.et1.getText().toString());
        synchronized (server) {
            Map<String, String> sent = server.messages.get(server.messages.size() - 1);
            assertEquals(PSN, sent.get("s1"));
            assertEquals("K21", sent.get("s4"));
            assertEquals("سلام دوست", sent.get("s2"));
        }

        // The partner's device: its psn is K21 and its tables are its own.
        db().execSQL("UPDATE TABLE_ATAN SET s3 = 'K21' WHERE ID = 6");
        db().execSQL("DELETE FROM TABLE_PM");
        db().execSQL("DELETE FROM TABLE_INBOX");
        _03_inbox other = open(_03_inbox.class);
        // The partner sees two conversations: the reply from PSN, which is newest, and K22's
        // message to K21.
        waitUntil(() -> rows(other) == 2);
        assertEquals("سلام دوست", ((TextView) row(other, 0).findViewById(R.id.tvpayam)).getText().toString());
        assertEquals("⬇1", ((TextView) row(other, 0).findViewById(R.id.tvindex_in)).getText().toString());
        shadowOf(other.getListView()).performItemClick(0);
        _04_pm otherPm = follow(other, _04_pm.class);
        // The title shows the name stored for PSN's user, and the conversation holds only the
        // reply.
        assertEquals("من", otherPm.tvtitr.getText().toString());
        assertEquals(1, rows(otherPm));
        assertEquals("سلام دوست", ((TextView) row(otherPm, 0).findViewById(R.id.tvpayam)).getText().toString());
    }
}
