/*
 * Stores game progress and settings in an SQLite database of three tables: levels, with coins and
 * time per level; car; and setting, with key/value rows for music, isFirst and coinsRemain.
 * SQLiteOpenHelper calls onCreate on a fresh install to build the tables and seed rows. It calls
 * onUpgrade when the stored version is below DATABASE_VERSION. Each accessor opens the database,
 * runs one query or statement built by string concatenation, and closes it. Most readers and
 * writers catch failures, log them and fall back to a default value.
 */
package ru.sytenia.games.draw_and_ride_lite.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ru.sytenia.games.draw_and_ride_lite.LevelInformation;

public class SqlHelper extends SQLiteOpenHelper
    {
    private static final String LEVELS_TABLE_NAME = "levels";
    private static final String CAR_TABLE_NAME = "car";
    private static final String SETTINGS_TABLE_NAME = "setting";
    private final StringBuffer INITIALIZE_LEVELS_TABLE = new StringBuffer ();
    private static final String DATABASE_NAME = "draw_and_ride";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old number. Each new step
     * there is guarded by the version it follows.
     */
    private static final int DATABASE_VERSION = 12;
    private static final String LEVELS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
	    + LEVELS_TABLE_NAME
	    + " ("
	    + "package INT, "
	    + "id INT,"
	    + "description TEXT,"
	    + "coins INT,"
	    + "time FLOAT," + "difficulty INT" + ");";
    private static final String CAR_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
	    + CAR_TABLE_NAME
	    + " ("
	    + "id INT,"
	    + "name TEXT,"
	    + "cost INT," + "avail TINYINT" + ");";
    private static final String SETTINGS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
	    + SETTINGS_TABLE_NAME + " (" + "key TEXT," + "value INT" + ");";

    public SqlHelper (Context context)
	{
	super (context, DATABASE_NAME, null, DATABASE_VERSION);
	}

    /**
     * Returns a fresh LevelInformation whose fields keep their defaults when no row matches or the
     * query fails. Otherwise it is filled from the first matching row only.
     */
    public LevelInformation getLevelInformation (int packageNumber, int id)
	{
	LevelInformation result = new LevelInformation ();

	try
	{
	SQLiteDatabase db = this.getReadableDatabase ();
	// Package and id are concatenated into the WHERE clause: package 0 and id 3 give (package = 0)
	// AND (id = 3).
	Cursor c =
		db.query (LEVELS_TABLE_NAME, new String[]
		{ "package", "id", "description", "coins", "time", "difficulty" },
			("(package = " + packageNumber + ") AND (id = " + id + ")"),
			null, null, null, null);

	int packageIndex = c.getColumnIndex ("package");
	int idIndex = c.getColumnIndex ("id");
	int descriptionIndex = c.getColumnIndex ("description");
	int coinsIndex = c.getColumnIndex ("coins");
	int timeIndex = c.getColumnIndex ("time");
	int difficultyIndex = c.getColumnIndex ("difficulty");

	if (c.moveToFirst ())
	    {
	    result.packageNumber = c.getInt (packageIndex);
	    result.id = c.getInt (idIndex);
	    result.description = c.getString (descriptionIndex);
	    result.coins = c.getInt (coinsIndex);
	    result.time = c.getFloat (timeIndex);
	    result.difficulty = c.getInt (difficultyIndex);
	    }

	c.close ();
	db.close ();
	}
    catch (final Exception e)
	{
	Log.v ("error", e.getMessage ());
	}

	return result;
	}

    public void UpdateLevelInformation (LevelInformation lvl)
	{
	try
	{
	SQLiteDatabase db = this.getWritableDatabase ();
	// Writes only coins and time, overwriting the stored values. If no row has that package and
	// id, nothing changes. The float goes in through Java's string form, so 12.5 appears as 12.5
	// in the SQL.
	db
		.execSQL ("UPDATE " + LEVELS_TABLE_NAME + " SET "
			+ "coins = " + lvl.coins + ", " + "time = "
			+ lvl.time + " " + "WHERE (package = "
			+ lvl.packageNumber + ") AND (" + "id = "
			+ lvl.id + ")");
	db.close ();
	}
    catch (SQLException e)
	{

	Log.v ("error", e.getMessage ());
	}

	}

    public void SetMusic (boolean isMusic)
	{
	int tempMusic;
	// Stored as 1 or 0 because the value column is INT; getMusic turns any positive value back
	// into true.
	if (isMusic)
	    {
	    tempMusic = 1;
	    }
	else
	    {
	    tempMusic = 0;
	    }
	try
	{
	SQLiteDatabase db = this.getWritableDatabase ();
	db.execSQL ("UPDATE " + SETTINGS_TABLE_NAME + " SET "
		+ "value = " + tempMusic + " WHERE key LIKE 'music'");
	db.close ();
	}
    catch (SQLException e)
	{

	Log.v ("error", e.getMessage ());
	}
	}

    public boolean getMusic ()
	{

	int tempResult = 0;

	try
	{
	SQLiteDatabase db = this.getReadableDatabase ();
	Cursor c =
		db.query (SETTINGS_TABLE_NAME, new String[]
		{ "value" }, ("key LIKE 'music'"), null, null, null, null);

	int musicIndex = c.getColumnIndex ("value");

	if (c.moveToFirst ())
	    {
	    tempResult = c.getInt (musicIndex);
	    }
	c.close ();
	db.close ();
	}
    catch (final Exception e)
	{
	Log.v ("error", e.getMessage ());
	// A failed read reports music as on, while a missing row reads as 0 and so as off.
	return true;
	}

	return tempResult > 0;
	}

    public void SetIsFirstTime (boolean isFirstTime)
	{
	int tempIsFirst;
	if (isFirstTime)
	    {
	    tempIsFirst = 1;
	    }
	else
	    {
	    tempIsFirst = 0;
	    }
	try
	{
	SQLiteDatabase db = this.getWritableDatabase ();
	db.execSQL ("UPDATE " + SETTINGS_TABLE_NAME + " SET "
		+ "value = " + tempIsFirst + " WHERE key LIKE 'isFirst'");
	db.close ();
	}
    catch (SQLException e)
	{

	Log.v ("error", e.getMessage ());
	}
	}

    public boolean getIsFirstTime ()
	{

	int tempResult = 0;

	try
	{
	SQLiteDatabase db = this.getReadableDatabase ();
	Cursor c =
		db.query (SETTINGS_TABLE_NAME, new String[]
		{ "value" }, ("key LIKE 'isFirst'"), null, null, null, null);

	int valueIndex = c.getColumnIndex ("value");

	if (c.moveToFirst ())
	    {
	    tempResult = c.getInt (valueIndex);
	    }
	c.close ();
	db.close ();
	}
    catch (final Exception e)
	{
	Log.v ("error", e.getMessage ());
	// Same fallback as getMusic: an error counts as a first run, and a missing row counts as not
	// first.
	return true;
	}

	return tempResult > 0;
	}

    public void IncreaseCoinsRemain (int coins)
	{
	try
	{
	SQLiteDatabase db = this.getWritableDatabase ();
	// Adds in place in SQL, so no read is needed first; coins 5 builds value = value +5.
	db.execSQL ("UPDATE " + SETTINGS_TABLE_NAME + " SET "
		+ "value = value +" + coins
		+ " WHERE key LIKE 'coinsRemain'");
	db.close ();
	}
    catch (SQLException e)
	{

	Log.v ("error", e.getMessage ());
	}
	}

    public void DecreaseCoinsRemain (int coins)
	{
	try
	{
	SQLiteDatabase db = this.getWritableDatabase ();
	db.execSQL ("UPDATE " + SETTINGS_TABLE_NAME + " SET "
		+ "value = value -" + coins
		+ " WHERE key LIKE 'coinsRemain'");
	db.close ();
	}
    catch (SQLException e)
	{

	Log.v ("error", e.getMessage ());
	}
	}

    public int getCoinsRemain ()
	{

	int tempResult = 0;

	try
	{
	SQLiteDatabase db = this.getReadableDatabase ();
	Cursor c =
		db.query (SETTINGS_TABLE_NAME, new String[]
		{ "value" }, ("key LIKE 'coinsRemain'"), null, null, null,
			null);

	int valueIndex = c.getColumnIndex ("value");

	if (c.moveToFirst ())
	    {
	    tempResult = c.getInt (valueIndex);
	    }
	c.close ();
	db.close ();
	}
    catch (final Exception e)
	{
	Log.v ("error", e.getMessage ());
	}

	// Returns 0 both when the row is missing and when the read fails.
	return tempResult;
	}

    /**
     * Sums the coins column over every row of levels, across all packages. Unlike the other
     * readers it catches nothing, so a database error reaches the caller.
     */
    public int getOverallCoins ()
	{

	SQLiteDatabase db = this.getReadableDatabase ();
	String sql =
		"select sum(coins) from " + SqlHelper.LEVELS_TABLE_NAME;
	Cursor c = db.rawQuery (sql, null);
	c.moveToFirst ();
	int total = c.getInt (0);
	c.close ();
	return total;
	}

    @Override
    public void onCreate (SQLiteDatabase db)
	{
	// All statements share one try, so a failure skips the remaining tables and seed rows and is
	// only logged.
	try
	{
	db.execSQL (LEVELS_TABLE_CREATE);
	db.execSQL (CAR_TABLE_CREATE);
	db.execSQL (SETTINGS_TABLE_CREATE);
	// Seeds package 0 with levels 0 to 10, each with zero coins, zero time and a difficulty. It
	// also seeds the settings music off, coinsRemain 0 and isFirst 1.
	db.execSQL ("INSERT INTO "
		+ LEVELS_TABLE_NAME
		+ " VALUES (0, 0, 'tutorial', 0, 0.0, 1);");
	db.execSQL ("INSERT INTO "
		+ LEVELS_TABLE_NAME
		+ " VALUES (0, 1, 'there is an eraser...', 0, 0.0, 2);");
	db.execSQL ("INSERT INTO "
		+ LEVELS_TABLE_NAME
		+ " VALUES (0, 2, 'ooooops.... oil', 0, 0.0, 3);");
	db.execSQL ("INSERT INTO " + LEVELS_TABLE_NAME
		+ " VALUES (0, 3, 'box pyramid', 0, 0.0, 3);");
	db.execSQL ("INSERT INTO " + LEVELS_TABLE_NAME
		+ " VALUES (0, 4, 'where are the coins ?', 0, 0.0, 4);");
	db.execSQL ("INSERT INTO " + LEVELS_TABLE_NAME
		+ " VALUES (0, 5, 'mechanism...', 0, 0.0, 4);");
	db.execSQL ("INSERT INTO " + LEVELS_TABLE_NAME
		+ " VALUES (0, 6, 'unbelivable', 0, 0.0, 5);");
	db.execSQL ("INSERT INTO " + LEVELS_TABLE_NAME
		+ " VALUES (0, 7, 'like tutorial...', 0, 0.0, 2);");
	db.execSQL ("INSERT INTO " + LEVELS_TABLE_NAME
		+ " VALUES (0, 8, 'use the levels', 0, 0.0, 2);");
	db.execSQL ("INSERT INTO " + SETTINGS_TABLE_NAME
		+ " VALUES ('music', 0);");
	db.execSQL ("INSERT INTO " + SETTINGS_TABLE_NAME
		+ " VALUES ('coinsRemain', 0);");
	db.execSQL ("INSERT INTO " + SETTINGS_TABLE_NAME
		+ " VALUES ('isFirst', 1);");
	db.execSQL ("INSERT INTO " + LEVELS_TABLE_NAME
		+ " VALUES (0, 9, 'labyrinth', 0, 0.0, 5);");
	db.execSQL ("INSERT INTO " + LEVELS_TABLE_NAME
		+ " VALUES (0, 10, 'More levels...', 0, 0.0, 1);");
	}
    catch (Exception ex)
	{
	Log.v ("test", "test");
	}
	}

    @Override
    public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion)
	{
	// Runs before any insert below, because those inserts supply six values and need the
	// difficulty column to exist.
	if (oldVersion <= 6)
	    db.execSQL ("ALTER TABLE levels ADD  'difficulty' INT");
	// The steps are cumulative: each runs when the old version is at or below its threshold. An
	// install at version 9, for example, gets the isFirst row, the labyrinth level, isFirst forced
	// to 1, and level 10.
	if (oldVersion <= 1)
	    {
	    db.execSQL ("INSERT INTO " + LEVELS_TABLE_NAME
		    + " VALUES (0, 3, 'box pyramid', 0, 0.0, 3);");
	    }
	if (oldVersion <= 2)
	    {
	    db.execSQL ("INSERT INTO "
		    + LEVELS_TABLE_NAME
		    + " VALUES (0, 4, 'where are coins ?', 0, 0.0, 4);");
	    }
	if (oldVersion <= 3)
	    {
	    db.execSQL ("INSERT INTO "
		    + LEVELS_TABLE_NAME
		    + " VALUES (0, 5, 'mechanism...', 0, 0.0, 4);");
	    }
	if (oldVersion <= 4)
	    {
	    // Without this row, the coinsRemain UPDATEs match nothing and getCoinsRemain returns 0.
	    db.execSQL ("INSERT INTO " + SETTINGS_TABLE_NAME
		    + " VALUES ('coinsRemain', 0);");
	    }
	if (oldVersion <= 5)
	    {
	    db.execSQL ("INSERT INTO " + LEVELS_TABLE_NAME
		    + " VALUES (0, 6, 'unbelivable', 0, 0.0, 5);");
	    }
	if (oldVersion <= 6)
	    {
	    // The difficulty column was added at the top, before any insert; existing rows hold NULL
	    // there until the updates below.
	    db.execSQL ("UPDATE " + LEVELS_TABLE_NAME + " SET "
		    + "difficulty =1  WHERE (package = 0) AND (id = 0)");
	    db.execSQL ("UPDATE " + LEVELS_TABLE_NAME + " SET "
		    + "difficulty =2  WHERE (package = 0) AND (id = 1)");
	    db.execSQL ("UPDATE " + LEVELS_TABLE_NAME + " SET "
		    + "difficulty =3  WHERE (package = 0) AND (id = 2)");
	    db.execSQL ("UPDATE " + LEVELS_TABLE_NAME + " SET "
		    + "difficulty =3  WHERE (package = 0) AND (id = 3)");
	    db.execSQL ("UPDATE " + LEVELS_TABLE_NAME + " SET "
		    + "difficulty =4  WHERE (package = 0) AND (id = 4)");
	    db.execSQL ("UPDATE " + LEVELS_TABLE_NAME + " SET "
		    + "difficulty =4  WHERE (package = 0) AND (id = 5)");
	    db.execSQL ("UPDATE " + LEVELS_TABLE_NAME + " SET "
		    + "difficulty =5  WHERE (package = 0) AND (id = 6)");
	    }
	if (oldVersion <= 7)
	    {
	    db.execSQL ("INSERT INTO "
		    + LEVELS_TABLE_NAME
		    + " VALUES (0, 7, 'like tutorial...', 0, 0.0, 2);");
	    }
	if (oldVersion <= 8)
	    {
	    db.execSQL ("INSERT INTO " + LEVELS_TABLE_NAME
		    + " VALUES (0, 8, 'use the levels', 0, 0.0, 2);");
	    }
	if (oldVersion <= 9)
	    {
	    db.execSQL ("INSERT INTO " + SETTINGS_TABLE_NAME
		    + " VALUES ('isFirst', 1);");
	    }
	if (oldVersion <= 10)
	    {
	    db.execSQL ("INSERT INTO " + LEVELS_TABLE_NAME
		    + " VALUES (0, 9, 'labyrinth', 0, 0.0, 5);");
	    // Resets isFirst to 1 for every install from version 10 or earlier, including rows that
	    // were just inserted at 1.
	    db
		    .execSQL ("UPDATE " + SETTINGS_TABLE_NAME + " SET "
			    + "value = 1 WHERE key LIKE 'isFirst'");
	    }
	if (oldVersion <= 11)
	    {

	    // Installs at version 11 reach only this step, which adds the last seeded level.
	    db.execSQL ("INSERT INTO " + LEVELS_TABLE_NAME
		    + " VALUES (0, 10, 'More levels...', 0, 0.0, 1);");
	    }
	}
    }
