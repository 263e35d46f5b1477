package ru.sytenia.games.draw_and_ride_lite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ru.sytenia.games.draw_and_ride_lite.Items.Car;

/** Starts Main as the launcher does and drives it with touches on the render view and the Looper's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w760dp-h480dp-land-mdpi")
public abstract class GameTest {
    protected ActivityController<Main> controller;
    protected Main main;

    @Before
    public void startMain() {
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        idle();
    }

    @After
    public void stopMain() {
        controller.pause().stop().destroy();
    }

    /** Closes Main and starts it again, as a player does. */
    protected void restart() {
        stopMain();
        startMain();
    }

    protected void pressKey(final int keyCode) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void run(final double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    protected Scene scene() {
        return main.getEngine().getScene();
    }

    protected void touch(final int action, final float x, final float y) {
        final View view = main.findViewById(R.id.xmllayoutexample_rendersurfaceview);
        final float[] pixels = { x * view.getWidth() / Main.CAMERA_WIDTH, y * view.getHeight() / Main.CAMERA_HEIGHT };
        final long now = SystemClock.uptimeMillis();
        final MotionEvent event = MotionEvent.obtain(now, now, action, pixels[0], pixels[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    protected void tap(final float x, final float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** The sprites on the scene's top layer standing at y that show the region. */
    protected static int countSprites(final Scene scene, final float y, final TextureRegion region) {
        final Entity layer = scene.getLastChild();
        int count = 0;
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChild(i) instanceof Sprite && layer.getChild(i).getY() == y
                    && ((Sprite) layer.getChild(i)).getTextureRegion() == region) {
                count++;
            }
        }
        return count;
    }

    /** The first sprite on the scene's top layer that shows the region, or null. */
    protected static Sprite findSprite(final Scene scene, final TextureRegion region) {
        final Entity layer = scene.getLastChild();
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChild(i) instanceof Sprite && ((Sprite) layer.getChild(i)).getTextureRegion() == region) {
                return (Sprite) layer.getChild(i);
            }
        }
        return null;
    }

    /** A private static field of the game's code. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(final Class<?> owner, final String name) throws ReflectiveOperationException {
        final Field declared = owner.getDeclaredField(name);
        declared.setAccessible(true);
        return (T) declared.get(null);
    }

    /** The text on the scene's top layer that starts with the prefix, or null. */
    protected static Text findText(final Scene scene, final String prefix) {
        final Entity layer = scene.getLastChild();
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChild(i) instanceof Text && ((Text) layer.getChild(i)).getText().startsWith(prefix)) {
                return (Text) layer.getChild(i);
            }
        }
        return null;
    }

    /** Where the right half of the horizontal control's base lies. */
    static final float CONTROL_RIGHT_X = 280, CONTROL_Y = 430;

    protected void startLevel(final int id) {
        tap(675, 250);
        for (int i = 0; i < id; i++) {
            tap(ChooserTest.RIGHT_X, ChooserTest.ARROW_Y);
        }
        tap(380, 230);
        run(1);
    }

    protected void stroke(final float x1, final float y1, final float x2, final float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 12; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 12, y1 + (y2 - y1) * i / 12);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    protected void drive(final double seconds) {
        touch(MotionEvent.ACTION_DOWN, CONTROL_RIGHT_X, CONTROL_Y);
        run(seconds);
        touch(MotionEvent.ACTION_UP, CONTROL_RIGHT_X, CONTROL_Y);
    }

    protected ArrayList<Sprite> carSprites() throws ReflectiveOperationException {
        return this.<Car>field(LevelBuilder.class, "car").getForbiddenArea();
    }

}
