package ru.sytenia.games.draw_and_ride_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.sytenia.games.draw_and_ride_lite.helpers.SqlHelper;

/** The news dialog, the main menu and the credits screen, through Main. */
public class MenuTest extends GameTest {
    private static final String MARKET = "https://market.android.com/details?id=ru.sytenia.games.draw_and_ride";

    private void assertMarketOpened() {
        final Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(MARKET, intent.getDataString());
    }

    private void clickNews(final int button) {
        final AlertDialog news = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(news.isShowing());
        news.getButton(button).performClick();
        idle();
        ShadowAlertDialog.reset();
    }

    @Test
    public void startShowsMainMenu() {
        assertEquals(1, Main.SceneCode);
        assertEquals(7, scene().getLastChild().getChildCount());
        assertTrue(main.getEngine().isRunning());
    }

    @Test
    public void newsShowsUntilNeverShow() {
        clickNews(AlertDialog.BUTTON_POSITIVE);
        assertMarketOpened();
        restart();
        clickNews(AlertDialog.BUTTON_NEUTRAL);
        restart();
        clickNews(AlertDialog.BUTTON_NEGATIVE);
        restart();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void musicButtonTogglesMusicAndIsRemembered() {
        assertFalse(Main.isMusicOn);
        tap(675, 60);
        assertTrue(Main.isMusicOn);
        assertTrue(Main.backgroundSound.isPlaying());
        restart();
        assertTrue(Main.isMusicOn);
        assertTrue(Main.backgroundSound.isPlaying());
        tap(675, 60);
        assertFalse(Main.backgroundSound.isPlaying());
        restart();
        assertFalse(Main.isMusicOn);
    }

    @Test
    public void musicIsSavedAndActivityResumesWithAPlayerMissing() {
        tap(675, 60);
        Main.backgroundSound = null;
        controller.pause();
        assertTrue(new SqlHelper(main).getMusic());
        controller.resume();
        assertTrue(main.getEngine().isRunning());
    }

    @Test
    public void creditsAndBack() {
        final Scene menu = scene();
        tap(545, 385);
        assertEquals(4, Main.SceneCode);
        assertNotNull(findText(scene(), "Credits"));
        tap(85, 425);
        assertEquals(1, Main.SceneCode);
        assertTrue(scene() != menu);
    }

    @Test
    public void upgradeAndStickerOpenMarket() throws ReflectiveOperationException {
        final Scene menu = scene();
        tap(390, 450);
        assertMarketOpened();
        tap(155, 255);
        assertMarketOpened();
        tap(615, 315);
        assertSame(menu, scene());
        final TextureRegion scores = field(Menu.class, "scoresButtonTexture");
        assertEquals(scores.getWidth(), findSprite(menu, scores).getWidthScaled(), 0);
        assertFalse(main.isFinishing());
    }

    @Test
    public void exitFinishes() {
        tap(75, 435);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backKeyReturnsToMenuThenFinishes() {
        tap(675, 250);
        assertEquals(2, Main.SceneCode);
        pressKey(KeyEvent.KEYCODE_BACK);
        assertEquals(1, Main.SceneCode);
        assertFalse(main.isFinishing());
        pressKey(KeyEvent.KEYCODE_BACK);
        assertTrue(main.isFinishing());
    }
}
