/*
 * The host stand-in for a phone: Robolectric runs the program as a device starts it. It starts the
 * replacement chat server from stubs/seed.json on 8443 (the address _01_start writes), then MainActivity
 * with its four permissions granted, which goes on to _01_start, and prints what that screen shows.
 * The README's start command runs it: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ata.zeki.chat.MainActivity;
import ata.zeki.chat._01_start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE"};

    /** MainActivity with the permissions granted, and the _01_start it opens. */
    public static _01_start launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildActivity(_01_start.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void run() {
        ChatServer server = ChatServer.start(8443, ChatServer.seed());
        try {
            _01_start start = launch();
            System.out.println("_01_start is showing:");
            print(start.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
