package com.bratalix.plamreading;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bratalix.plamreading.activity.MainActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.activity.system.SexChoiceActivity;
import com.bratalix.plamreading.entity.UserInfoEntity;
import com.bratalix.plamreading.publics.Constants;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher on a first launch, the channel choice, MainActivity with its tabs and the login prompt; a
 * later launch goes straight to MainActivity. Prints the texts on the screen
 * and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends AppTestCase {

    @Test
    public void launcherChoosesChannelThenOpensMain() throws Exception {
        // This starts from a fresh UserInfoEntity instance, so the first launch sees nobody signed
        // in.
        Constants.UserInfo = UserInfoEntity.getInstance();
        // A null intent starts the launcher the way the home screen does.
        SexChoiceActivity launcher = start(SexChoiceActivity.class, null);
        System.out.println("=== " + launcher.getClass().getSimpleName() + "\n" + screenText(launcher));
        launcher.findViewById(R.id.woman).performClick();
        Intent next = started(launcher);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself, so it is not left behind MainActivity.
        assertTrue(launcher.isFinishing());

        // The controller is kept so the test can pause, stop and destroy MainActivity at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        // nobody has signed in on this device: the first launch offers the login prompt
        assertTrue(waitUntil(() -> main.getFragmentManager().findFragmentByTag("login_in_dialog") != null));
        DialogFragment prompt = (DialogFragment) main.getFragmentManager().findFragmentByTag("login_in_dialog");
        assertFalse(Constants.isLogin());
        System.out.println("=== MainActivity\n" + screenText(main));
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's measured size; NATIVE graphics mode is what makes
        // draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertTrue(prompt.getDialog().isShowing());
        prompt.getDialog().findViewById(R.id.other_ways).performClick();
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        // once per install: the delayed check 2 s after the start shows no second prompt
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(main.getFragmentManager().findFragmentByTag("login_in_dialog"));

        // On a later launch the launcher skips the choice and forwards straight to MainActivity.
        SexChoiceActivity later = start(SexChoiceActivity.class, null);
        assertEquals(MainActivity.class.getName(), started(later).getComponent().getClassName());
        assertTrue(later.isFinishing());
        // leaving the app closes MainActivity cleanly
        controller.pause().stop().destroy();
    }
}
