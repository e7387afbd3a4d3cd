package com.sysavel.animalslottery;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGL20Check.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    /**
     * Only finds fields declared on the owner's own class; inherited fields are not looked up.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void launcherBuildsTheGameWithTheRealPlatformObjects() throws Exception {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        // The launcher hands this same game object to libGDX as its listener.
        assertSame(launcher.game, Gdx.app.getApplicationListener());
        assertSame(launcher, field(launcher.game, "device"));
        assertSame(launcher, launcher.game.getAdsController());
        // Only the types are checked, not how they were built.
        assertTrue(field(launcher.game, "facebook") instanceof FacebookManager);
        assertTrue(field(launcher.game, "platformServices") instanceof AndroidPlatformServices);
    }
}
