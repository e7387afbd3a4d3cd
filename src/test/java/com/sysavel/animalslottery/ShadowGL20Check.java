package com.sysavel.animalslottery;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the device's GPU: Robolectric has no GL, so the GL 2.0 check of the backend passes. */
@Implements(AndroidGraphics.class)
public class ShadowGL20Check {
    /**
     * Replaces the backend's own check so the Android launcher can start under Robolectric.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
