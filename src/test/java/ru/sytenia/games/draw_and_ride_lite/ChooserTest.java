package ru.sytenia.games.draw_and_ride_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;

/** The level chooser's local levels, through Main. */
public class ChooserTest extends GameTest {
    static final float LEFT_X = 55, RIGHT_X = 715, ARROW_Y = 230;

    private void assertLevelShown(final String description, final int stars) throws ReflectiveOperationException {
        assertEquals(2, Main.SceneCode);
        assertNotNull(findText(scene(), description));
        assertEquals(stars, countSprites(scene(), 75, (TextureRegion) field(LevelLoader.class, "starRegion")));
    }

    @Test
    public void arrowsStepThroughLocalLevels() throws ReflectiveOperationException {
        tap(675, 250);
        assertLevelShown("tutorial", 1);
        assertNotNull(findText(scene(), "Best level time: 0.000"));
        assertEquals(3, countSprites(scene(), 10, (TextureRegion) field(LevelLoader.class, "coinNoneRegion")));
        final Scene levelZero = scene();
        tap(LEFT_X, ARROW_Y);
        assertSame(levelZero, scene());
        tap(RIGHT_X, ARROW_Y);
        assertLevelShown("there is an eraser...", 2);
        tap(LEFT_X, ARROW_Y);
        assertLevelShown("tutorial", 1);
        tap(85, 425);
        assertEquals(1, Main.SceneCode);
    }
}
