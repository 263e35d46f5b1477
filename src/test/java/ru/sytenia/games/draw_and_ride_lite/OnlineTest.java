package ru.sytenia.games.draw_and_ride_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import gameserver.GameServer;

/** Online levels from the stand-in level server on 127.0.0.1:80, through Main. */
public class OnlineTest extends GameTest {
    static final float LIKE_Y = 168, HATE_Y = 240;
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start(80);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static JSONObject serverLevel(final int offset) throws Exception {
        try (InputStream in = new URL("http://levels.example/game_script/getLevel.php?offset=" + offset).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private void chooseLevelTen() {
        tap(675, 250);
        for (int i = 0; i < LevelLoader.MAX_LEVEL_NUMBER; i++) {
            tap(ChooserTest.RIGHT_X, ChooserTest.ARROW_Y);
        }
    }

    private void assertOnlineLevelShown(final String description, final int stars) throws Exception {
        assertNotNull(findText(scene(), "User level"));
        assertNotNull(findText(scene(), description));
        assertEquals(stars, countSprites(scene(), 75, (TextureRegion) field(LevelLoader.class, "starRegion")));
    }

    @Test
    public void arrowsStepThroughOnlineLevelsAndBack() throws Exception {
        chooseLevelTen();
        tap(ChooserTest.RIGHT_X, ChooserTest.ARROW_Y);
        assertOnlineLevelShown("Bridge the gap", 1);
        assertNotNull(findText(scene(), "Best level time: 0.000"));
        tap(ChooserTest.RIGHT_X, ChooserTest.ARROW_Y);
        assertOnlineLevelShown("Don't draw", 2);
        tap(ChooserTest.RIGHT_X, ChooserTest.ARROW_Y);
        assertOnlineLevelShown("Uphill", 3);
        tap(ChooserTest.RIGHT_X, ChooserTest.ARROW_Y);
        assertOnlineLevelShown("Uphill", 3);
        assertEquals(0.3f, findSprite(scene(), (TextureRegion) field(LevelLoader.class, "rightArrowRegion")).getAlpha(), 0.001f);
        tap(ChooserTest.LEFT_X, ChooserTest.ARROW_Y);
        assertOnlineLevelShown("Don't draw", 2);
        tap(ChooserTest.LEFT_X, ChooserTest.ARROW_Y);
        tap(ChooserTest.LEFT_X, ChooserTest.ARROW_Y);
        assertNotNull(findText(scene(), "More levels..."));
    }

    @Test
    public void withoutServerTheChooserStaysOnLevelTen() {
        stopServer();
        chooseLevelTen();
        tap(ChooserTest.RIGHT_X, ChooserTest.ARROW_Y);
        assertEquals(2, Main.SceneCode);
        assertNotNull(findText(scene(), "More levels..."));
        tap(380, 230);
        assertEquals(3, Main.SceneCode);
        assertEquals(10, LevelBuilder.lvl.id);
    }

    /** Starts online level 0 and rides it to the flag on a ruler road. */
    private void rideOnlineLevelZero(final boolean serverUp) throws Exception {
        chooseLevelTen();
        tap(ChooserTest.RIGHT_X, ChooserTest.ARROW_Y);
        tap(380, 230);
        run(1);
        assertTrue(LevelBuilder.lvl.isOnline);
        assertEquals(96, carSprites().get(1).getX(), 2);
        if (!serverUp) {
            stopServer();
        }
        tap(RideTest.RULER_X, RideTest.RULER_Y);
        stroke(200, 291, 560, 301);
        drive(4);
        assertTrue(Main.isFinish);
    }

    @Test
    public void finishingWithoutServerStillShowsRateIt() throws Exception {
        rideOnlineLevelZero(false);
        assertSame(scene().getLastChild(), this.<Entity>field(LevelBuilder.class, "rate").getParent());
    }

    @Test
    public void finishingSendsTimeAndShowsRateIt() throws Exception {
        rideOnlineLevelZero(true);
        final float sent = LevelBuilder.lvl.time + (3 - LevelBuilder.lvl.coins) * LevelBuilder.PENALTY_TIME;
        assertEquals(sent, serverLevel(0).getDouble("best_result"), 0.01);
        final Entity rate = field(LevelBuilder.class, "rate"), close = field(LevelBuilder.class, "cancelRate");
        assertSame(scene().getLastChild(), rate.getParent());
        tap(350, 190);
        assertEquals("market://details?id=ru.sytenia.games.draw_and_ride_lite",
                shadowOf(main).getNextStartedActivity().getDataString());
        tap(624, 64);
        assertNull(rate.getParent());
        assertNull(close.getParent());
        assertSame(Main.onlineMenuScene, scene().getChildScene());
    }

    /** Rides online level 0, opens the pause menu and rates the level there. */
    private void rateOnlineLevel(final float itemY) {
        tap(ChooserTest.RIGHT_X, ChooserTest.ARROW_Y);
        tap(380, 230);
        pressKey(android.view.KeyEvent.KEYCODE_MENU);
        tap(RideTest.MENU_X, itemY);
        assertEquals(2, Main.SceneCode);
    }

    @Test
    public void likeAndHateReachTheServer() throws Exception {
        chooseLevelTen();
        rateOnlineLevel(LIKE_Y);
        assertEquals(1, serverLevel(0).getDouble("average"), 0.001);
        rateOnlineLevel(HATE_Y);
        assertEquals(0, serverLevel(0).getDouble("average"), 0.001);
    }
}
