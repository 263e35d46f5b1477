package ru.sytenia.games.draw_and_ride_lite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Класс хелпер для работы с БД
 */
public class SqlHelper extends SQLiteOpenHelper {
    // Имя базы данных
    private static final String DATABASE_NAME = "draw_and_ride";
    // Версия базы данных
    private static final int DATABASE_VERSION = 4;
    // Имена таблиц
    private static final String LEVELS_TABLE_NAME = "levels";
    private static final String CAR_TABLE_NAME = "car";
    private static final String SETTINGS_TABLE_NAME = "setting";
    // Сводка запросов установки таблиц
    private static final String LEVELS_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + LEVELS_TABLE_NAME + " (" +
                    "package INT, " +
                    "id INT," +
                    "description TEXT," +
                    "coins INT," +
                    "time FLOAT);";
    private static final String CAR_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + CAR_TABLE_NAME + " (" +
                    "id INT," +
                    "name TEXT," +
                    "cost INT," +
                    "avail TINYINT);";
    private static final String SETTINGS_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + SETTINGS_TABLE_NAME + " (" +
                    "key TEXT," +
                    "value INT);";
    private final StringBuffer INITIALIZE_LEVELS_TABLE = new StringBuffer();

    // Конструктор класса
    SqlHelper(Context context) {
        // Raising DATABASE_VERSION makes an existing database run onUpgrade with its stored
        // version, while a new file runs onCreate only.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Метод для получения информации по уровню
     *
     * @param package_level номер пакета
     * @param id_level      номер уровня
     * @return экземпляр класса LevelInformation с информацией об уровне
     */
    public LevelInformation getLevelInformation(int package_level, int id_level) {
        LevelInformation levelInformation = new LevelInformation();

        // The query selects by package and id together, because id alone repeats across packages.
        try {
            // Требуемый формат для доступа к БД
            SQLiteDatabase db = getReadableDatabase();

            // Запрос информации в таблице LEVELS на основании условий в параметрах
            Cursor c = db.query(LEVELS_TABLE_NAME, new String[]{"package", "id", "description",
                            "coins", "time"},
                    "(package = " + package_level + ") AND (id = " + id_level + ")", null, null, null, null);

            // Получение индексов полученного запроса
            int package_id = c.getColumnIndex("package");
            int id_id = c.getColumnIndex("id");
            int description_id = c.getColumnIndex("description");
            int coins_id = c.getColumnIndex("coins");
            int time_id = c.getColumnIndex("time");

            // Получение информации и запись в соответствующие поля объекта
            if (c.moveToFirst()) {
                // Only the first matching row is read. If no row matches, the object keeps its
                // default field values, and the same happens after a logged error.
                levelInformation.packageNumber = c.getInt(package_id);
                levelInformation.id = c.getInt(id_id);
                levelInformation.description = c.getString(description_id);
                levelInformation.coins = c.getInt(coins_id);
                levelInformation.time = c.getFloat(time_id);

            }

            // Закрытие БД
            c.close();
            db.close();

        } catch (Exception e) {
            Log.v("error", e.getMessage());
        }
        // Возвращение объекта, содержащего информацию об уровне
        return levelInformation;
    }

    /**
     * Метод обновления информации в таблице levels
     * @param lvl Содержащий обновляемую информацию
     */
    public void UpdateLevelInformation(LevelInformation lvl) {
        // Only coins and time change, and package and id pick the row. If no row matches, nothing
        // is updated and no row is added.
        try {
            // Требуемый формат для доступа к БД
            SQLiteDatabase db = getWritableDatabase();
            // Выполнение UPDATE для таблицы levels
            db.execSQL("UPDATE " + LEVELS_TABLE_NAME + " SET " +
                    "coins = " + lvl.coins + ", " +
                    "time = " + lvl.time +
                    " WHERE (package = " + lvl.packageNumber + ") " +
                    "AND (id = " + lvl.id + ")");
            // Закрытие БД
            db.close();
        } catch (SQLException e) {
            Log.v("error", e.getMessage());
        }
    }

    /**
     * Метод установки опции "Музыка" (включена/выключена)
     *
     * @param music true, если музыка включена
     */
    public void SetMusic(boolean music) {
        // получение желаемого параметра (1 или 0) контролирующего воспроизведение музыки из boolean параметра
        int mus;
        // Stored as 1 or 0 in the setting table. getMusic treats any value above 0 as on.
        if (music) {
            mus = 1;
        } else {
            mus = 0;
        }
        // LIKE with no wildcards matches the key 'music' exactly, ignoring ASCII case. If the row
        // is missing, nothing changes.
        try {
            // Требуемый формат для доступа к БД
            SQLiteDatabase db = getWritableDatabase();
            // Выполнение UPDATE для таблицы setting
            db.execSQL("UPDATE " + SETTINGS_TABLE_NAME + " SET value = " + mus + " WHERE key LIKE 'music'");
            // Закрытие БД
            db.close();
        } catch (SQLException e) {
            Log.v("error", e.getMessage());
        }
    }

    /**
     * Метод для получения параметра "Music" из базы данных
     *
     * @return true, если музыка включена (или при ошибке чтения)
     */
    public boolean getMusic() {
        boolean result;
        try {
            // Требуемый формат для доступа к БД
            SQLiteDatabase db = getReadableDatabase();
            // Получение информации из таблицы setting
            Cursor c = db.query(SETTINGS_TABLE_NAME, new String[]{"value"}, "key LIKE 'music'", null, null, null, null);
            // получение индекса
            int value_id = c.getColumnIndex("value");
            // числовое значение параметра (0 или 1)
            int res = 0;
            // With no 'music' row res stays 0, so music counts as off rather than on.
            if (c.moveToFirst()) {
                // получение значения из таблицы по индексу
                res = c.getInt(value_id);
            }
            // Закрытие БД
            c.close();
            db.close();
            // преобразование в boolean значение
            result = res > 0;
        } catch (Exception e) {
            Log.v("error", e.getMessage());
            // On any read error music counts as on, the same as the initial 'music' value of 1 in
            // onCreate.
            result = true;
        }
        return result;
    }

    // Первоначальное создание базы данных
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created before the inserts that fill them. Values follow column order,
        // package, id, description, coins, time for levels and key, value for setting.
        try {
            // Выполнение SQL запросов для создания таблиц
            db.execSQL(LEVELS_TABLE_CREATE);
            db.execSQL(CAR_TABLE_CREATE);
            db.execSQL(SETTINGS_TABLE_CREATE);
            // выполнение SQL запросов для инициализации таблиц данными

            db.execSQL("INSERT INTO " + LEVELS_TABLE_NAME + " " + "VALUES (0, 0, 'tutorial', 0, 0.0);");
            db.execSQL("INSERT INTO " + LEVELS_TABLE_NAME + " " + "VALUES (0, 1, 'there is an eraser...', 0, 0.0);");
            db.execSQL("INSERT INTO " + LEVELS_TABLE_NAME + " " + "VALUES (0, 2, 'ooooops.... oil', 0, 0.0);");
            db.execSQL("INSERT INTO " + LEVELS_TABLE_NAME + " " + "VALUES (0, 3, 'box pyramid', 0, 0.0);");
            db.execSQL("INSERT INTO " + LEVELS_TABLE_NAME + " " + "VALUES (0, 4, 'where are coins ?', 0, 0.0);");
            db.execSQL("INSERT INTO " + LEVELS_TABLE_NAME + " " + "VALUES (0, 5, 'mechanism...', 0, 0.0);");


            // Music starts on, and getMusic falls back to the same value.
            db.execSQL("INSERT INTO " + SETTINGS_TABLE_NAME + " " + "VALUES ('music', 1);");
            db.execSQL("INSERT INTO " + SETTINGS_TABLE_NAME + " " + "VALUES ('coins', 0);");
        } catch (Exception ex) {
            Log.v("test", "test");
        }
    }

    // обновление базы данных
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Blocks are cumulative and not exclusive, so a version 1 database gets all three levels.
        // onCreate already inserts levels 3 to 5 and runs only for a new file, so a new level
        // needs an insert there, a block here and a higher DATABASE_VERSION.
        if (oldVersion <= 1) {
            db.execSQL("INSERT INTO " + LEVELS_TABLE_NAME + " " + "VALUES (0, 3, 'box pyramid', 0, 0.0);");
        }

        if (oldVersion <= 2) {
            db.execSQL("INSERT INTO " + LEVELS_TABLE_NAME + " " + "VALUES (0, 4, 'where are coins ?', 0, 0.0);");
        }

        if (oldVersion <= 3) {
            db.execSQL("INSERT INTO " + LEVELS_TABLE_NAME + " " + "VALUES (0, 5, 'mechanism...', 0, 0.0);");
        }
    }

}
