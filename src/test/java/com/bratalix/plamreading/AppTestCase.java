package com.bratalix.plamreading;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.bratalix.plamreading.activity.book.ReadActivity;
import com.bratalix.plamreading.entity.UserInfoEntity;
import com.bratalix.plamreading.publics.Constants;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server, started in-process and set as plamreading.server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() {
        System.setProperty("plamreading.server", StubServer.start());
    }

    /** A fresh visitor account from the server, set as the logged-in user; returns its id. */
    protected static String loginVisitor() {
        // The nanoTime suffix sends a different idfv on every call. Replacing Constants.UserInfo
        // changes the user for both the app and postAsUser.
        Constants.UserInfo = new Gson().fromJson(post("p/member_login_tourist_jud.php", "idfv", "t" + System.nanoTime()),
                UserInfoEntity.class);
        return Constants.UserInfo.getResult().getId();
    }

    /** Posts a form to the server, as another device or screen would; answers the body. */
    protected static String post(String path, String... keysAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments come in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(System.getProperty("plamreading.server") + "/" + path).post(form.build()).build();
        try {
            // This blocks until the whole body is read. An HTTP error status still returns its
            // body; only transport failures throw.
            return new OkHttpClient().newCall(request).execute().body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** post, as the logged-in user (uid and token first). */
    protected static String postAsUser(String path, String... keysAndValues) {
        // Four extra slots put uid and token ahead of the caller's pairs. Without a logged-in user
        // this throws NullPointerException.
        String[] all = new String[keysAndValues.length + 4];
        all[0] = "uid";
        all[1] = Constants.UserInfo.getResult().getId();
        all[2] = "token";
        all[3] = Constants.UserInfo.getResult().getToken();
        System.arraycopy(keysAndValues, 0, all, 4, keysAndValues.length);
        return post(path, all);
    }

    protected static <T extends Activity> T start(Class<T> clazz, Intent intent) {
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    /** An intent carrying SkipActivityUtil's extras: key, value, key, value... */
    protected static Intent mapIntent(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // A key that is not a String throws ClassCastException. The HashMap is Serializable,
            // which extra() relies on.
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new Intent().putExtra("map", map);
    }

    /** The reader's intent, as ReadActivity.startActivity makes it. */
    protected static Intent readIntent(String bookId, int chapter) {
        ReadActivity.startActivity(RuntimeEnvironment.getApplication(), bookId, chapter);
        // Robolectric records the start instead of performing it, and taking it here removes it
        // from the queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A value of the intent's SkipActivityUtil extras. */
    protected static Object extra(Intent intent, String key) {
        return ((Map<?, ?>) intent.getSerializableExtra("map")).get(key);
    }

    /** The intent of the screen the activity started last. */
    protected static Intent started(Activity from) {
        // Each call takes one recorded start off the queue, so started() and next() cannot both
        // read the same start. With none left, the result is null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Checks that the activity started the given screen last, and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> clazz) {
        Intent intent = started(from);
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return start(clazz, intent);
    }

    /** Lets the main looper run, while network answers arrive, until the condition holds (20 s at most). */
    protected static boolean waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            // idle() runs only tasks already due, and delayed posts wait for until(). The sleep
            // gives network threads time to post their answers: at most 1000 × 20 ms, which is 20
            // s.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Like waitUntil, but lets the app's clock run too (delayed list updates, layout frames). */
    protected static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            // Each round also moves the clock 100 ms, so 1000 rounds cover up to 100 s of app time
            // against 20 s of sleep.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Drags the finger dy pixels over the layout, as a pull down (> 0, refresh) or up (< 0, load more). */
    protected static void pull(View layout, int dy) {
        long t = SystemClock.uptimeMillis();
        int x = layout.getWidth() / 2;
        int y = layout.getHeight() / 2;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger moves a tenth of the distance first, then the full distance. For dy = -600 it
        // goes to y - 60, then y - 600, and lifts there.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The texts of the shown views under the activity's window, one per line. */
    protected static String screenText(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** The texts of the shown views under this view, one per line. */
    protected static String text(View view) {
        // A hidden view drops out with its whole subtree. Empty texts add no blank line.
        if (view == null || view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Every text ends with a newline, so a check like "南巷\n" matches a text that ends
            // there, not one that only starts with it.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
