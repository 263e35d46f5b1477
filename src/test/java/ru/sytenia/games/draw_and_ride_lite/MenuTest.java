package ru.sytenia.games.draw_and_ride_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest extends GameTest {
    @Test
    public void startShowsMainMenu() {
        assertEquals(1, Main.SceneCode);
        assertNotNull(scene());
        assertEquals(7, scene().getLastChild().getChildCount());
        assertTrue(main.getEngine().isRunning());
    }
}
