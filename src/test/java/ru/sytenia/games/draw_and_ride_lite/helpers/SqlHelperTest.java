package ru.sytenia.games.draw_and_ride_lite.helpers;

import static org.junit.Assert.*;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import ru.sytenia.games.draw_and_ride_lite.LevelInformation;

/** Saved data in helpers.SqlHelper and the upgrade from the root SqlHelper's version 4. */
@RunWith(RobolectricTestRunner.class)
public class SqlHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SqlHelper sql = new SqlHelper(context);

    private void assertLevel(int id, String description, int difficulty) {
        LevelInformation level = sql.getLevelInformation(0, id);
        assertEquals(id, level.id);
        assertEquals(description, level.description);
        assertEquals(difficulty, level.difficulty);
    }

    @Test
    public void newDatabaseHoldsLevelsAndDefaultSettings() {
        assertLevel(0, "tutorial", 1);
        assertLevel(2, "ooooops.... oil", 3);
        assertLevel(6, "unbelivable", 5);
        assertLevel(10, "More levels...", 1);
        for (int id = 0; id <= 10; id++) assertTrue(sql.getLevelInformation(0, id).difficulty > 0);
        assertFalse(sql.getMusic());
        assertTrue(sql.getIsFirstTime());
    }

    @Test
    public void levelResultAndSettingsRoundTrip() {
        sql.UpdateLevelInformation(new LevelInformation(0, 4, null, 2, 17.5f));
        LevelInformation level = sql.getLevelInformation(0, 4);
        assertEquals(2, level.coins);
        assertEquals(17.5f, level.time, 0.001f);
        assertEquals("where are the coins ?", level.description);
        sql.SetMusic(true);
        assertTrue(sql.getMusic());
        sql.SetMusic(false);
        assertFalse(sql.getMusic());
        sql.SetIsFirstTime(false);
        assertFalse(sql.getIsFirstTime());
        sql.SetIsFirstTime(true);
        assertTrue(sql.getIsFirstTime());
    }

    @Test
    public void coinBalanceAndOverallCoins() {
        assertEquals(0, sql.getCoinsRemain());
        sql.IncreaseCoinsRemain(5);
        sql.DecreaseCoinsRemain(2);
        assertEquals(3, sql.getCoinsRemain());
        assertEquals(0, sql.getOverallCoins());
        sql.UpdateLevelInformation(new LevelInformation(0, 1, null, 2, 9f));
        sql.UpdateLevelInformation(new LevelInformation(0, 9, null, 3, 30f));
        assertEquals(5, sql.getOverallCoins());
    }

    @Test
    public void version4DatabaseUpgradesKeepingProgress() throws Exception {
        // The root helper's constructor is package-private.
        java.lang.reflect.Constructor<ru.sytenia.games.draw_and_ride_lite.SqlHelper> make =
                ru.sytenia.games.draw_and_ride_lite.SqlHelper.class.getDeclaredConstructor(Context.class);
        make.setAccessible(true);
        ru.sytenia.games.draw_and_ride_lite.SqlHelper old = make.newInstance(context);
        old.getWritableDatabase();
        old.UpdateLevelInformation(new LevelInformation(0, 3, null, 2, 12.5f));
        old.close();

        assertLevel(3, "box pyramid", 3);
        LevelInformation level = sql.getLevelInformation(0, 3);
        assertEquals(2, level.coins);
        assertEquals(12.5f, level.time, 0.001f);
        assertLevel(6, "unbelivable", 5);
        assertLevel(10, "More levels...", 1);
        for (int id = 0; id <= 10; id++) assertTrue(sql.getLevelInformation(0, id).difficulty > 0);
        assertEquals(12, sql.getReadableDatabase().getVersion());
        assertTrue(sql.getIsFirstTime());
        assertEquals(0, sql.getCoinsRemain());
        sql.IncreaseCoinsRemain(4);
        assertEquals(4, sql.getCoinsRemain());
    }
}
