package com.bratalix.plamreading;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bratalix.plamreading.activity.MainActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.activity.system.SexChoiceActivity;
import com.bratalix.plamreading.entity.UserInfoEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher on a first launch, the channel choice, MainActivity with its tabs and the login prompt; a
 * later launch goes straight to MainActivity; a visitor is signed in again on start. Prints the texts on the screen
 * and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends AppTestCase {

    @Test
    public void launcherChoosesChannelThenOpensMain() throws Exception {
        Constants.UserInfo = UserInfoEntity.getInstance();
        SexChoiceActivity launcher = Robolectric.buildActivity(SexChoiceActivity.class).setup().get();
        System.out.println("=== " + launcher.getClass().getSimpleName() + "\n" + screenText(launcher));
        launcher.findViewById(R.id.woman).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        // nobody has signed in on this device: the first launch offers the login prompt
        waitUntil(() -> main.getFragmentManager().findFragmentByTag("login_in_dialog") != null);
        DialogFragment prompt = (DialogFragment) main.getFragmentManager().findFragmentByTag("login_in_dialog");
        assertFalse(Constants.isLogin());
        System.out.println("=== MainActivity\n" + screenText(main));
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertTrue(prompt.getDialog().isShowing());
        prompt.getDialog().findViewById(R.id.other_ways).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SexChoiceActivity later = Robolectric.buildActivity(SexChoiceActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
        // leaving the app closes MainActivity cleanly
        controller.pause().stop().destroy();
    }

    @Test
    public void visitorIsSignedInAgainOnStart() throws Exception {
        // as the visitor login leaves the device: login mode 5; no account kept in memory or cache
        Constants.UserInfo = UserInfoEntity.getInstance();
        SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, 5);
        Constants.sUserInfoLocalACache.remove(StaticKey.ACacheKey.USER_INFO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        assertTrue(waitUntil(Constants::isLogin));
        String visitor = Constants.UserInfo.getResult().getId();
        assertEquals(Constants.UserInfo.getResult().getBi(), StubServer.coins(visitor));
        assertTrue(screenText(main).contains(Constants.UserInfo.getResult().getContact()));
    }
}
