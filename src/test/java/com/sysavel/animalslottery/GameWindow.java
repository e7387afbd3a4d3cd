package com.sysavel.animalslottery;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.sysavel.desktop.DesktopLauncher;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test host: runs a game in a real LWJGL3 window (Xvfb in CI) on its own thread, once per test
 * class, with its preferences in a fresh folder; runs code on the render thread and gives input.
 */
public final class GameWindow {

    /** The desktop host of the last {@link #startDesktop()}, with its server and platform stand-ins. */
    public static DesktopLauncher desktop;

    /** The thread of the window opened last. */
    private static Thread window;

    /**
     * Static helpers only; never instantiated.
     */
    private GameWindow() {
    }

    /** Starts the desktop host (server stand-in, platform stand-ins, game) and waits for the home screen. */
    public static DesktopLauncher startDesktop() throws Exception {
        desktop = new DesktopLauncher();
        open(desktop.game);
        waitFor(() -> desktop.game.getScreen() instanceof HomeScreen, 60);
        return desktop;
    }

    /** Opens the listener in a window on a new thread and waits until it was created. */
    public static void open(final ApplicationListener listener) throws Exception {
        final Lwjgl3ApplicationConfiguration config = DesktopLauncher.config();
        // Audio off so the window opens without a sound device.
        config.disableAudio(true);
        // A new temporary folder each time, so one class's saved preferences never reach the next.
        File prefs = java.nio.file.Files.createTempDirectory("prefs").toFile();
        config.setPreferencesConfig(prefs.getAbsolutePath() + "/", Files.FileType.Absolute);
        final CountDownLatch started = new CountDownLatch(1);
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        // The Lwjgl3Application constructor runs the main loop and returns only when the window
        // closes, so it needs its own thread.
        Thread thread = new Thread(() -> {
            try {
                new Lwjgl3Application(listener, config);
            } catch (Throwable t) {
                failure.set(t);
                t.printStackTrace();
            } finally {
                started.countDown();
            }
        }, "gdx-window");
        // Daemon, so a window left open does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        window = thread;
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && failure.get() == null) {
            // A frame id above 1 means create() ran and at least one frame has rendered.
            if (Gdx.app instanceof Lwjgl3Application && Gdx.graphics != null && Gdx.graphics.getFrameId() > 1) {
                return;
            }
            Thread.sleep(50);
        }
        // Thrown on timeout or on a failed start; in the second case the thread's error is the
        // cause.
        throw new AssertionError("window did not start", failure.get());
    }

    /** Closes the window opened last and waits for its thread to end, so the same JVM may open another. */
    public static void close() throws Exception {
        if (window != null && window.isAlive() && Gdx.app instanceof Lwjgl3Application) {
            // exit() asks the loop to stop; join waits up to 30 s for the thread to end.
            Gdx.app.exit();
            window.join(30000);
        }
        // Cleared even if the thread outlived the join timeout.
        window = null;
    }

    /** Runs the call on the render thread and returns its result (errors are rethrown here). */
    public static <T> T onRender(final Callable<T> call) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        // The runnable runs in a later frame on the render thread. Calling this from the render
        // thread itself blocks that frame, so it fails after 30 s.
        Gdx.app.postRunnable(() -> {
            try {
                result.set(call.call());
            } catch (Throwable t) {
                error.set(t);
            } finally {
                done.countDown();
            }
        });
        if (!done.await(30, TimeUnit.SECONDS)) {
            throw new AssertionError("render thread did not answer");
        }
        if (error.get() != null) {
            // Wrapped so the test fails here, with the render-thread error as the cause.
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    /** Runs the code on the render thread. */
    public static void run(final Runnable code) throws Exception {
        onRender(() -> {
            code.run();
            return null;
        });
    }

    /** Waits, checking on the render thread, until the condition holds. */
    public static void waitFor(final Callable<Boolean> condition, int seconds) throws Exception {
        // Multiplied as a long so large second counts cannot overflow an int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // Each check is a separate render-thread call, so the condition sees state between
            // frames.
            if (Boolean.TRUE.equals(onRender(condition))) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in " + seconds + " s");
    }

    /** Lets the given number of frames render. */
    public static void frames(int count) throws Exception {
        // The target is the current frame id plus count, read on the render thread.
        final long target = onRender(() -> Gdx.graphics.getFrameId()) + count;
        waitFor(() -> Gdx.graphics.getFrameId() >= target, 30);
    }

    /** A tap on the actor: touch down and up at its centre, through its own listeners (on the render thread). */
    public static void tap(Actor actor) {
        // The centre in stage coordinates; a 100 x 40 actor is hit at local (50, 20).
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        com.badlogic.gdx.scenes.scene2d.Stage stage = actor.getStage();
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(stage);
            event.setStageX(centre.x);
            event.setStageY(centre.y);
            event.setPointer(0);
            event.setButton(0);
            // fire goes straight to the actor and its parents, skipping hit testing and the
            // touchable flag; use touch for those.
            actor.fire(event);
        }
        // The fired touchDown left touch focus in the stage; the touchUp above never went through
        // the stage, so drop it, or the stage would take the next real touchUp (see touch).
        stage.cancelTouchFocus();
    }

    /** A key press as the window's keyboard gives it (GLFW key code); seen by isKeyJustPressed in the next frame. */
    public static void press(final int glfwKey) throws Exception {
        run(() -> {
            try {
                // Calls the input's private GLFW key callback by reflection with (window, key,
                // scancode, action, mods); action 1 is press and 0 is release.
                long window = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
                Method callback = Gdx.input.getClass().getDeclaredMethod("keyCallback", long.class, int.class, int.class, int.class, int.class);
                callback.setAccessible(true);
                callback.invoke(Gdx.input, window, glfwKey, 0, 1, 0);
                callback.invoke(Gdx.input, window, glfwKey, 0, 0, 0);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        // Two frames, so the screen has rendered with the key before the caller checks.
        frames(2);
    }

    /** Every actor of the type under the group, depth first in drawing order (call on the render thread). */
    public static <T extends Actor> java.util.List<T> findAll(com.badlogic.gdx.scenes.scene2d.Group root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        for (Actor child : root.getChildren()) {
            // An actor is both matched and descended into, so a parent comes before its children.
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof com.badlogic.gdx.scenes.scene2d.Group) found.addAll(findAll((com.badlogic.gdx.scenes.scene2d.Group) child, type));
        }
        return found;
    }

    /** The texts of every label under the group, in tree order. */
    public static java.util.List<String> texts(com.badlogic.gdx.scenes.scene2d.Group root) {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        for (com.badlogic.gdx.scenes.scene2d.ui.Label label : findAll(root, com.badlogic.gdx.scenes.scene2d.ui.Label.class)) {
            texts.add(label.getText().toString());
        }
        return texts;
    }

    /** The first actor under the group (depth first) holding a listener of the type, or null (call on the render thread). */
    public static Actor withListener(com.badlogic.gdx.scenes.scene2d.Group root, Class<?> listener) {
        for (Actor actor : findAll(root, Actor.class)) {
            // The first match in depth-first order wins.
            for (com.badlogic.gdx.scenes.scene2d.EventListener l : actor.getListeners()) if (listener.isInstance(l)) return actor;
        }
        return null;
    }

    /** A finger tap at the actor's centre given to the screen's input processor, so hit testing and touchability count (on the render thread). */
    public static void touch(Actor actor) {
        Vector2 at = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        // Goes through the input processor in screen coordinates, so hit testing applies and the
        // touchUp releases touch focus.
        Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, 0);
        Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, 0);
    }
}
