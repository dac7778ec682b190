package com.bratalix.plamreading;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bratalix.plamreading.activity.MainActivity;
import com.bratalix.plamreading.activity.system.SexChoiceActivity;
import com.bratalix.plamreading.publics.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher on a first launch, the channel choice, MainActivity with its tabs; a later launch goes
 * straight to MainActivity. Prints the texts on the screen and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {

    @Test
    public void launcherChoosesChannelThenOpensMain() throws Exception {
        SexChoiceActivity launcher = Robolectric.buildActivity(SexChoiceActivity.class).setup().get();
        System.out.println("=== " + launcher.getClass().getSimpleName() + "\n" + screenText(launcher));
        launcher.findViewById(R.id.woman).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        waitUntil(Constants::isLogin);
        System.out.println("=== MainActivity\n" + screenText(main));
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        SexChoiceActivity later = Robolectric.buildActivity(SexChoiceActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }
}
