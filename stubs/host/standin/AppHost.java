/*
 * Stand-in for the app's host: Android is not on this machine, so Robolectric runs the app.
 * The README's start command runs this class (mvn -B test -Dtest=AppHost): it starts the server's
 * stand-in with its seed data, points the app at it (system property app.server.url, read by
 * AppConfig), opens the launcher activity and prints what the screen shows.
 */
package standin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratro.telratro_education.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private static StandInServer server;

    /** Starts the stand-in once per class loader and points AppConfig at it, before the app reads it. */
    public static StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("app.server.url", server.baseUrl());
        }
        return server;
    }

    @BeforeClass
    public static void startServer() {
        server();
    }

    /** Runs the main looper until the screen has settled (Volley answers on it). */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        System.out.println("[app] stand-in server at " + server.baseUrl());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3000);
        System.out.println("[app] screen " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("[app] " + indent + name + ": " + text);
            }
        } else if (name.contains("Card")) {
            System.out.println("[app] " + indent + name);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), name.contains("Card") ? indent + "  " : indent);
            }
        }
    }
}
