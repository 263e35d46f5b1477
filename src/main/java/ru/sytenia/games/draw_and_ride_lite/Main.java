/*
 * Runs the game as an AndEngine activity and holds the static state (camera, engine, fonts,
 * sounds, database helper, flags) that the other game classes read and change. AndEngine calls
 * onLoadEngine, then onLoadResources, then onLoadScene, and that order matters: the database
 * helper, then the fonts, then both pause menus each depend on the step before. The first scene
 * shown is the main menu. Later scene changes go through SetScene, and SceneCode tells pause,
 * resume and the key handler which music to play and whether Back returns to the menu or closes
 * the app. In the game scene the Menu key swaps a pause menu with the on-screen controller.
 */
package ru.sytenia.games.draw_and_ride_lite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.ads.AdView;

import java.io.IOException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.scene.menu.item.TextMenuItem;
import org.anddev.andengine.entity.scene.menu.item.decorator.ColorMenuItemDecorator;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import ru.sytenia.games.draw_and_ride_lite.Items.Car;
import ru.sytenia.games.draw_and_ride_lite.Items.Coin;
import ru.sytenia.games.draw_and_ride_lite.Items.Flag;
import ru.sytenia.games.draw_and_ride_lite.Items.Spikes;
import ru.sytenia.games.draw_and_ride_lite.helpers.SqlHelper;

public class Main extends LayoutGameActivity implements MenuScene.IOnMenuItemClickListener {
    public static Camera mCamera;
    public static Texture mScratchTexture;
    public static Font mScratchFont, mScratchBigFont;
    public static Engine engine;
    /**
     * Starts at 1. The code here treats 3 as the riding scene, which plays the engine loop and
     * allows the pause menu, and treats any value above 1 as a scene that Back leaves for the main
     * menu; other classes set it.
     */
    public static int SceneCode = 1;
    public static AdView ad;
    /**
     * Menu item IDs run 0 to 6 in a row; each TextMenuItem carries one, and onMenuItemClicked
     * switches on it.
     */
    public static final int MENU_MAIN = 0;
    public static final int MENU_RESET = MENU_MAIN + 1;
    public static final int MENU_QUIT = MENU_RESET + 1;
    public static final int MENU_NEXT = MENU_QUIT + 1;
    public static final int MENU_GOOD = MENU_NEXT + 1;
    public static final int MENU_BAD = MENU_GOOD + 1;
    public static final int MENU_CHECKIN = MENU_BAD + 1;
    /**
     * Vote values sent as the response query parameter by sendResponse.
     */
    public static final int BAD = -1;
    public static final int GOOD = 1;
    /**
     * RatioResolutionPolicy keeps the 760:480 aspect ratio on any screen, letterboxing rather than
     * stretching.
     */
    public static final int CAMERA_WIDTH = 760, CAMERA_HEIGHT = 480,
            FONT_SIZE = 32, FONT_SIZE_BIG = 72;
    /**
     * Two pause menus, built once in onLoadScene; showMenu picks one by whether the current level
     * is online.
     */
    protected static MenuScene offlineMenuScene;
    protected static MenuScene onlineMenuScene;
    public static final String SETTINGS_FILE = "gameSettings";
    public static SqlHelper sqlHelper;
    /**
     * Created in onLoadScene, so its messages run on the thread that ran onLoadScene;
     * setAdVisibility goes through it so the ad view can be changed from other threads.
     */
    public static Handler hRefresh;
    public static boolean isMusicOn = true, isMenuOpen = false, isFinish = false, problemWithFaint = false;
    public static Sound startEngine, accel;
    public static Music workEngine, backgroundSound;
    public boolean isFirstRun = true;

    @Override
    protected int getLayoutID() {
        return R.layout.main;
    }

    @Override
    protected int getRenderSurfaceViewID() {
        return R.id.xmllayoutexample_rendersurfaceview;
    }

    /**
     * The dialog cannot be cancelled, so the user must press one of its three buttons. Only "Never
     * show" clears the first-time flag that onLoadScene checks; "Close" does nothing, so the
     * dialog appears again on the next launch.
     */
    private void showNews() {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setMessage(
                "We have full version of the game !\nYou can spend your coins in garage !")
                .setCancelable(false)
                .setPositiveButton("Get FULL version",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent goToSite = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://market.android.com/details?id=ru.sytenia.games.draw_and_ride"));
                                startActivity(goToSite);
                            }
                        })
                .setNegativeButton("Never show",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                sqlHelper.SetIsFirstTime(false);
                            }
                        })
                .setNeutralButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    @Override
    public Engine onLoadEngine() {
        // Created first because every later step, including reading the music setting just below,
        // uses it.
        sqlHelper = new SqlHelper(getApplicationContext());

        if (isFirstRun) {
            isFirstRun = false;
        }
        isMusicOn = sqlHelper.getMusic();
        mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
        EngineOptions engineOptions = new EngineOptions(true,
                EngineOptions.ScreenOrientation.LANDSCAPE,
                new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT),
                mCamera);
        engineOptions.setNeedsSound(true);
        engineOptions.setNeedsMusic(true);

        // Touch events are processed on the engine update thread, so touch and menu handlers run
        // in step with game updates instead of on the UI thread.
        engineOptions.getTouchOptions().setRunOnUpdateThread(true);

        engine = new Engine(engineOptions);
        engine.clearUpdateHandlers();

        // The base paths must be set before the create calls below, which take file names relative
        // to them.
        MusicFactory.setAssetBasePath("mfx/");
        SoundFactory.setAssetBasePath("mfx/");

        // If any asset fails to load, the catch swallows it and the sounds after it stay unset;
        // onPause and onResume wrap their playback calls in try blocks.
        try {
            backgroundSound = MusicFactory.createMusicFromAsset(engine.getMusicManager(), this, "bg.ogg");
            backgroundSound.setLooping(true);
            startEngine = SoundFactory.createSoundFromAsset(engine.getSoundManager(), this, "startEngine.ogg");
            workEngine = MusicFactory.createMusicFromAsset(engine.getMusicManager(), this, "workEngine.ogg");
            workEngine.setLooping(true);
            accel = SoundFactory.createSoundFromAsset(engine.getSoundManager(), this, "accel.ogg");
        } catch (Exception e) {
        }
        return engine;
    }

    public void updateLevelInfo(LevelInformation lvl) {
        sqlHelper.UpdateLevelInformation(lvl);
    }

    public static void showMessage(String message) {
    }

    /**
     * Each font gets its own 256x256 texture, loaded into the texture manager before its font is
     * loaded. The field is then pointed at the second texture, while the first stays loaded
     * through the manager. The item, menu, level and credits classes then build their own textures
     * from this activity and engine.
     */
    @Override
    public void onLoadResources() {
        mScratchTexture = new Texture(256, 256,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        FontFactory.setAssetBasePath("font/");
        mScratchFont = FontFactory.createFromAsset(mScratchTexture, this,
                "scratch.ttf", FONT_SIZE, true, 0xFF0000FF);
        mEngine.getTextureManager().loadTextures(mScratchTexture);
        mEngine.getFontManager().loadFonts(mScratchFont);

        mScratchTexture = new Texture(256, 256,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        FontFactory.setAssetBasePath("font/");
        mScratchBigFont = FontFactory.createFromAsset(mScratchTexture, this,
                "scratch.ttf", FONT_SIZE_BIG, true, 0xFF0000FF);
        mEngine.getTextureManager().loadTextures(mScratchTexture);
        mEngine.getFontManager().loadFonts(mScratchBigFont);

        Car.CreateCarTexture(Main.this, mEngine);
        LevelBuilder.CreateControllerTexture(Main.this, mEngine);
        Coin.CreateCoinTexture(Main.this, mEngine);
        Flag.CreateFinishTexture(Main.this, mEngine);
        DrawHelper.CreateDrawHelperTexture(Main.this, mEngine);
        Menu.CreateMenuTexture(Main.this, mEngine);
        LevelLoader.CreateLevelLoaderTexture(Main.this, mEngine);
        Credits.CreateCreditsTexture(Main.this, mEngine);
        Spikes.CreateSpikesTexture(Main.this, mEngine);
    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public Scene onLoadScene() {
        try {
            // Shows the news dialog only while the stored first-time flag is still set.
            if (sqlHelper.getIsFirstTime())
                showNews();
            ad = this.findViewById(R.id.adView);

            hRefresh = new Handler() {
                // С помощью handler также устанавливаем видимость рекламы
                public void handleMessage(Message msg) {
                    ad.setVisibility(msg.what);
                }

            };
        } catch (Exception e) {
            Log.v("test", e.getMessage());
        }
        // Both menus use mScratchBigFont, so they can only be built after onLoadResources has run.
        offlineMenuScene = this.createOfflineMenuScene();
        onlineMenuScene = this.createOnlineMenuScene();
        Menu menu = new Menu(this, sqlHelper);
        return menu.loadScene();
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE; hRefresh exists only after onLoadScene, so
     * this must not be called earlier.
     */
    public static void setAdVisibility(int visible) {
        hRefresh.sendEmptyMessage(visible);
    }

    /**
     * Adds the shape to the current scene's last child layer and registers it as a touch area so
     * it gets touches; detachFromScene undoes both steps.
     */
    public void attachToScene(Shape shape) {
        mEngine.getScene().getLastChild().attachChild(shape);
        mEngine.getScene().registerTouchArea(shape);
    }

    public void detachFromScene(Shape shape) {
        mEngine.getScene().getLastChild().detachChild(shape);
        mEngine.getScene().unregisterTouchArea(shape);
    }

    public void SetScene(Scene scene) {
        try {
            this.getEngine().setScene(scene);
        } catch (Exception e) {
            Log.v("test", e.getLocalizedMessage());
        }
    }

    /**
     * Sends a level vote as a GET request with the vote and level id as query parameters, ignoring
     * the reply body. It waits at most 3 s to connect and 5 s per read, and runs on the calling
     * thread, which for menu clicks is the update thread, so the game waits that long at worst.
     */
    private void sendResponse(int response, int id)
            throws ClientProtocolException, IOException {
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 3000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient httpclient = new DefaultHttpClient(httpParameters);

        HttpGet httpget = new HttpGet(
                "http://levels.example/game_script/submitResponse.php?response="
                        + response + "&id=" + id);
        // Execute HTTP GET request
        httpclient.execute(httpget);
        // Shutting down the connection manager closes the connections this one-off client opened.
        httpclient.getConnectionManager().shutdown();
    }

    @Override
    public boolean onMenuItemClicked(MenuScene pMenuScene,
                                     IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
        // Each handled case clears isMenuOpen so that the next Menu key press opens the menu again
        // instead of closing it.
        switch (pMenuItem.getID()) {
            case MENU_RESET:
                isMenuOpen = false;
                LevelBuilder.resetLevel();
                // Replaces the pause menu with the on-screen controller so the player can drive
                // again.
                showController();
                return true;
            case MENU_QUIT:
                isMenuOpen = false;
                // Engine sounds are paused before finish so they do not keep playing after the
                // activity closes.
                workEngine.pause();
                startEngine.pause();
                Main.this.finish();
                return true;
            case MENU_NEXT:
                // On the last level the id stays the same, so NEXT LEVEL replays it; for example,
                // with MAX_LEVEL_NUMBER 20 and id 20, the id stays 20.
                if (LevelBuilder.lvl.id != LevelLoader.MAX_LEVEL_NUMBER)
                    LevelBuilder.lvl.id += 1;
                isMenuOpen = false;
                LevelBuilder.resetLevel();
                return true;
            case MENU_BAD:
                try {
                    // A network error is only printed, so the player still returns to the main
                    // menu after a failed vote.
                    sendResponse(BAD, LevelBuilder.lvl.id);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                isMenuOpen = false;
                LevelBuilder.goToMain();
                return true;
            case MENU_GOOD:
                try {
                    sendResponse(GOOD, LevelBuilder.lvl.id);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                isMenuOpen = false;
                LevelBuilder.goToMain();
                return true;
            case MENU_MAIN:
                isMenuOpen = false;
                LevelBuilder.goToMain();
                return true;
            default:
                // Returns false for IDs not listed here, leaving the click unhandled.
                return false;
        }
    }

    protected MenuScene createOfflineMenuScene() {
        final MenuScene menuScene = new MenuScene(mCamera);
        // The decorator turns the text white (1,1,1) while the item is selected and black (0,0,0)
        // otherwise.
        final IMenuItem resetMenuItem = new ColorMenuItemDecorator(
                new TextMenuItem(MENU_RESET, mScratchBigFont, "RESET"), 1, 1,
                1, 0, 0, 0);
        // Standard alpha blending, so the font's transparent pixels let the game show through.
        resetMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA);
        menuScene.addMenuItem(resetMenuItem);

        final IMenuItem nextMenuItem = new ColorMenuItemDecorator(
                new TextMenuItem(MENU_NEXT, mScratchBigFont, "NEXT LEVEL"), 1,
                1, 1, 0, 0, 0);
        nextMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA);
        menuScene.addMenuItem(nextMenuItem);

        final IMenuItem mainMenuItem = new ColorMenuItemDecorator(
                new TextMenuItem(MENU_MAIN, mScratchBigFont, "BACK"), 1, 1, 1,
                0, 0, 0);
        mainMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA);
        menuScene.addMenuItem(mainMenuItem);

        final IMenuItem quitMenuItem = new ColorMenuItemDecorator(
                new TextMenuItem(MENU_QUIT, mScratchBigFont, "QUIT"), 1, 1, 1,
                0, 0, 0);
        quitMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA);
        menuScene.addMenuItem(quitMenuItem);

        // Lays the added items out in the order added: reset, next level, back, quit.
        menuScene.buildAnimations();
        // With no background, the frozen game scene stays visible behind the menu.
        menuScene.setBackgroundEnabled(false);
        menuScene.setOnMenuItemClickListener(this);
        return menuScene;
    }

    /**
     * Same layout as the offline menu, but with the two vote items in place of NEXT LEVEL, since
     * votes only make sense for online levels.
     */
    protected MenuScene createOnlineMenuScene() {
        final MenuScene menuScene = new MenuScene(mCamera);

        final IMenuItem resetMenuItem = new ColorMenuItemDecorator(
                new TextMenuItem(MENU_RESET, mScratchBigFont, "RESET"), 1, 1,
                1, 0, 0, 0);
        resetMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA);
        menuScene.addMenuItem(resetMenuItem);

        final IMenuItem goodMenuItem = new ColorMenuItemDecorator(
                new TextMenuItem(MENU_GOOD, mScratchBigFont, "I LIKE LVL"), 1,
                1, 1, 0, 0, 0);
        goodMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA);
        menuScene.addMenuItem(goodMenuItem);

        final IMenuItem badMenuItem = new ColorMenuItemDecorator(
                new TextMenuItem(MENU_BAD, mScratchBigFont, "I HATE LVL"), 1,
                1, 1, 0, 0, 0);
        badMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA);
        menuScene.addMenuItem(badMenuItem);

        final IMenuItem backMenuItem = new ColorMenuItemDecorator(
                new TextMenuItem(MENU_MAIN, mScratchBigFont, "BACK"), 1, 1, 1,
                0, 0, 0);
        backMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA);
        menuScene.addMenuItem(backMenuItem);

        final IMenuItem quitMenuItem = new ColorMenuItemDecorator(
                new TextMenuItem(MENU_QUIT, mScratchBigFont, "QUIT"), 1, 1, 1,
                0, 0, 0);
        quitMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA);
        menuScene.addMenuItem(quitMenuItem);

        menuScene.buildAnimations();
        menuScene.setBackgroundEnabled(false);
        menuScene.setOnMenuItemClickListener(this);
        return menuScene;
    }

    @Override
    public void onPause() {
        try {
            // Both tracks are paused only when music is on; with music off they are never started,
            // so nothing needs pausing.
            if (isMusicOn) {
                backgroundSound.pause();
                workEngine.pause();
            }
        } catch (Exception e) {
            Log.v("set", "set");
        }
        // Saves the music setting on every pause so it survives if the process is killed
        // afterwards.
        sqlHelper.SetMusic(isMusicOn);
        super.onPause();
    }

    @Override
    public void onStop() {
        sqlHelper.SetMusic(isMusicOn);
        super.onStop();
    }

    @Override
    public void onResume() {
        try {
            if (isMusicOn) {
                // The riding scene resumes the engine loop; every other scene resumes the
                // background track.
                if (SceneCode == 3) {
                    workEngine.play();
                } else {
                    backgroundSound.play();
                }
            }
        } catch (Exception e) {
            Log.v("test", "test");
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
        // Pauses music before finishing so neither track keeps playing after the activity ends.
        if(pKeyCode == KeyEvent.KEYCODE_HOME){
            if (isMusicOn){
                backgroundSound.pause();
                workEngine.pause();
            }
            this.finish();
            return true;
        } else if (pKeyCode == KeyEvent.KEYCODE_BACK
                && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // LevelBuilder.resetPermission is set on every Back press, before the scene check
            // below.
            LevelBuilder.resetPermission = true;
            // SceneCode 1 is the main menu, so Back closes the app there; from any higher scene it
            // builds a fresh main menu and switches the music from the engine loop to the
            // background track.
            if (SceneCode > 1) {
                if (isMusicOn){
                    backgroundSound.play();
                    workEngine.pause();
                }
                Menu menu = new Menu(this, sqlHelper);
                SetScene(menu.loadScene());
            } else
                this.finish();

            return true;
        } else if (pKeyCode == KeyEvent.KEYCODE_MENU
                && pEvent.getAction() == KeyEvent.ACTION_DOWN
                && (SceneCode == 3) && !isFinish) {

            if (isMenuOpen) {
                isMenuOpen = false;
                ad.setVisibility(View.INVISIBLE);
                showController();
            } else {
                isMenuOpen = true;
                ad.setVisibility(View.VISIBLE);
                showMenu();
            }
            return true;
        }
        return super.onKeyDown(pKeyCode, pEvent);
    }

    public static void showController() {
        // back() removes the current child scene, the menu or the controller, before the
        // controller is attached, so the two never stack.
        LevelBuilder.gameScene.back();
        LevelBuilder.gameScene
                .setChildScene(LevelBuilder.analogOnScreenControl);
    }

    public static void showMenu() {
        LevelBuilder.gameScene.back();
        // The flags are draw-modal false, update-modal true and touch-modal true: the game scene
        // is still drawn but stops updating and stops taking touches, so the ride freezes under
        // the menu.
        if (LevelBuilder.lvl.isOnline)
            LevelBuilder.gameScene.setChildScene(onlineMenuScene, false, true,
                    true);
        else
            LevelBuilder.gameScene.setChildScene(offlineMenuScene, false, true,
                    true);
    }
}
