package ru.sytenia.games.draw_and_ride_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import android.util.Log;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;


import ru.sytenia.games.draw_and_ride_lite.helpers.SqlHelper;

/** Riding offline levels through Main: building, drawing, driving, finishing and the pause menu. */
public class RideTest extends GameTest {
    protected ArrayList<Line> lines() {
        final ArrayList<Line> lines = new ArrayList<Line>();
        final Entity layer = scene().getLastChild();
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChild(i) instanceof Line) {
                lines.add((Line) layer.getChild(i));
            }
        }
        return lines;
    }

    protected int lineBodies() throws ReflectiveOperationException {
        int count = 0;
        for (final PhysicsConnector connector : this.<PhysicsWorld>field(LevelBuilder.class, "mPhysicsWorld").getPhysicsConnectorManager()) {
            if (connector.getShape() instanceof Line && connector.getBody() != null) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void carStandsOnItsGround() throws ReflectiveOperationException {
        startLevel(0);
        assertEquals(3, Main.SceneCode);
        run(2);
        final Sprite wheel = carSprites().get(1);
        assertEquals(320 - 16, wheel.getY(), 2);
        assertEquals(116, wheel.getX(), 2);
    }

    @Test
    public void pencilDrawsRoadOfLineBodiesAndCarDrivesToTheFlag() throws ReflectiveOperationException {
        startLevel(0);
        stroke(200, 321, 470, 321);
        assertEquals(12, lines().size());
        assertEquals(12, lineBodies());
        drive(3);
        assertTrue(Main.isFinish);
        assertTrue(LevelBuilder.lvl.isFinished);
        assertEquals(3, LevelBuilder.lvl.coins);
        final float time = new SqlHelper(main).getLevelInformation(0, 0).time;
        assertEquals(3, new SqlHelper(main).getLevelInformation(0, 0).coins);
        assertTrue(time > 0);
        assertTrue(scene().getChildScene() != null);
    }

    static final float MENU_X = 380, RESET_Y = 132, NEXT_Y = 204, BACK_Y = 276, QUIT_Y = 348;
    static final float RULER_X = 474, RULER_Y = 434, ERASER_X = 576, ERASER_Y = 446, RETRY_X = 714, RETRY_Y = 29;

    /** Each level's road: from its car's ground to its flag's ground. */
    static final float[][] ROADS = { { 200, 321, 460, 321 }, { 220, 301, 510, 341 }, { 180, 291, 480, 291 },
            { 200, 321, 460, 321 }, { 210, 331, 490, 311 }, { 200, 291, 500, 291 }, { 180, 341, 540, 301 },
            { 220, 311, 460, 311 }, { 180, 301, 520, 301 }, { 200, 321, 520, 321 }, { 200, 311, 480, 311 } };

    @Test
    public void everyLevelBuildsAndCanBeFinished() {
        ShadowLog.clear();
        startLevel(0);
        for (int id = 0; id <= LevelLoader.MAX_LEVEL_NUMBER; id++) {
            assertEquals(id, LevelBuilder.lvl.id);
            tap(RULER_X, RULER_Y);
            stroke(ROADS[id][0], ROADS[id][1], ROADS[id][2], ROADS[id][3]);
            drive(4);
            assertTrue("level " + id, Main.isFinish);
            assertEquals("level " + id, 3, LevelBuilder.lvl.coins);
            tap(MENU_X, NEXT_Y);
        }
        for (final ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.tag + ": " + item.msg, item.type >= Log.WARN && !item.tag.startsWith("System"));
        }
    }

    @Test
    public void forbiddenAreasGetNoRoad() throws ReflectiveOperationException {
        startLevel(3);
        final ArrayList<IShape> forbidden = new ArrayList<IShape>(carSprites());
        final Entity layer = scene().getLastChild();
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChild(i) instanceof Rectangle && ((Rectangle) layer.getChild(i)).getWidth() == 24) {
                forbidden.add((Rectangle) layer.getChild(i));
            }
        }
        stroke(40, 300, 200, 300);
        stroke(560, 290, 700, 290);
        assertFalse(lines().isEmpty());
        for (final Line line : lines()) {
            for (final IShape shape : forbidden) {
                assertFalse(shape.contains(line.getX1(), line.getY1()) || shape.contains(line.getX2(), line.getY2()));
            }
        }
    }

    @Test
    public void oilGetsNoRoad() {
        startLevel(2);
        stroke(240, 360, 420, 360);
        for (final Line line : lines()) {
            assertTrue(line.getX2() < 265 || line.getX1() > 395);
        }
    }

    @Test
    public void rulerDrawsTenSegmentsAndEraserRemovesThem() throws ReflectiveOperationException {
        startLevel(0);
        tap(RULER_X, RULER_Y);
        stroke(200, 320, 460, 320);
        assertEquals(10, lines().size());
        assertEquals(200, lines().get(0).getX1(), 0.01);
        assertEquals(460, lines().get(9).getX2(), 0.01);
        tap(ERASER_X, ERASER_Y);
        stroke(310, 395, 200, 395);
        assertEquals(5, lines().size());
        stroke(310, 395, 470, 395);
        assertTrue(lines().isEmpty());
        assertEquals(0, lineBodies());
    }

    @Test
    public void betterResultIsKeptAndShownInTheChooser() throws ReflectiveOperationException {
        startLevel(0);
        stroke(200, 321, 470, 321);
        drive(3);
        final float best = new SqlHelper(main).getLevelInformation(0, 0).time;
        tap(MENU_X, RESET_Y);
        stroke(200, 321, 470, 321);
        touch(MotionEvent.ACTION_DOWN, 200, CONTROL_Y);
        run(8);
        touch(MotionEvent.ACTION_UP, 200, CONTROL_Y);
        assertTrue(Main.isFinish);
        assertEquals(best, new SqlHelper(main).getLevelInformation(0, 0).time, 0.001);
        tap(MENU_X, BACK_Y);
        assertEquals(2, Main.SceneCode);
        assertNotNull(findText(scene(), String.format("Best level time: %.3f", best)));
        assertEquals(3, countSprites(scene(), 10, (TextureRegion) field(LevelLoader.class, "coinRegion")));
    }

    @Test
    public void fallingSpikesAndRetryRestartTheLevel() throws ReflectiveOperationException {
        startLevel(0);
        Scene level = scene();
        drive(4);
        assertNotSame(level, scene());
        level = scene();
        tap(RETRY_X, RETRY_Y);
        assertNotSame(level, scene());
        pressKey(KeyEvent.KEYCODE_BACK);
        startLevel(6);
        level = scene();
        final Entity layer = level.getLastChild();
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChild(i) instanceof Sprite && !(layer.getChild(i) instanceof AnimatedSprite)) {
                final Sprite sprite = (Sprite) layer.getChild(i);
                assertEquals(sprite.getWidth(), sprite.getTextureRegion().getWidth(), 0);
            }
        }
        touch(MotionEvent.ACTION_DOWN, CONTROL_RIGHT_X, CONTROL_Y);
        float wheelY = 0;
        for (int i = 0; i < 100 && scene() == level; i++) {
            wheelY = carSprites().get(1).getY();
            run(0.05);
        }
        assertNotSame(level, scene());
        assertTrue(wheelY < 400);
    }

    @Test
    public void engineSoundPlaysAgainAfterBackKey() {
        tap(675, 60);
        startLevel(0);
        pressKey(KeyEvent.KEYCODE_BACK);
        assertFalse(Main.workEngine.isPlaying());
        startLevel(0);
        assertTrue(Main.workEngine.isPlaying());
    }

    @Test
    public void pauseMenu() {
        startLevel(0);
        final Scene control = scene().getChildScene();
        pressKey(KeyEvent.KEYCODE_MENU);
        assertTrue(Main.isMenuOpen);
        assertNotSame(control, scene().getChildScene());
        pressKey(KeyEvent.KEYCODE_MENU);
        assertSame(control, scene().getChildScene());
        pressKey(KeyEvent.KEYCODE_MENU);
        Scene level = scene();
        tap(MENU_X, RESET_Y);
        assertNotSame(level, scene());
        assertEquals(0, LevelBuilder.lvl.id);
        pressKey(KeyEvent.KEYCODE_MENU);
        tap(MENU_X, NEXT_Y);
        assertEquals(1, LevelBuilder.lvl.id);
        assertEquals(3, Main.SceneCode);
        pressKey(KeyEvent.KEYCODE_MENU);
        tap(MENU_X, BACK_Y);
        assertEquals(2, Main.SceneCode);
        tap(380, 230);
        pressKey(KeyEvent.KEYCODE_MENU);
        tap(MENU_X, QUIT_Y);
        assertTrue(main.isFinishing());
    }
}
