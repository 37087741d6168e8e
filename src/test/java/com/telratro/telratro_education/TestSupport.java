package com.telratro.telratro_education;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.telratro.telratro_education.activities.LoginActivity;
import com.telratro.telratro_education.databasemanager.SessionManager2;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the waiting loop and signing in through the app's own sign-in screen. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper (Volley and Glide answer on it) until the condition holds or time runs out. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** Signs in with the seed member's e-mail and password, as a user does on LoginActivity. */
    public static LoginActivity signIn(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue("signed in", idleUntil(() -> {
            SessionManager2 session = new SessionManager2(RuntimeEnvironment.getApplication());
            session.checkLoggedIn();
            return session.IS_LOGGEDING;
        }, 15_000));
        return login;
    }
}
