/*
 * Builds the main menu scene. CreateMenuTexture loads all images into static regions once, and
 * loadScene then builds a new two-layer scene from them, with the background on layer 0 and every
 * button on the last layer. The button handlers toggle music, open a web page through a view
 * intent, switch to the level chooser or credits scene, or finish the activity. The scene reads
 * and writes shared static state on Main, such as isMusicOn, SceneCode and the sound objects.
 */
package ru.sytenia.games.draw_and_ride_lite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

import ru.sytenia.games.draw_and_ride_lite.helpers.SqlHelper;

public class Menu {
	private final Main parent;
	private Sprite startButton, scoresButton, creditsButton, upgradeButton,
			exitButton, pleerButton, stickyButton;
	/**
	 * buttonTextures and pleerTexture are replaced for each image, so after loading they refer
	 * only to the last texture created.
	 */
	private static Texture mBackgroundTexture, buttonTextures, pleerTexture;
	private static TextureRegion mBackgroundTextureRegion, startButtonTexture,
			scoresButtonTexture, creditsButtonTexture, exitButtonTexture,
			upgradeButtonTexture, pleerButtonTexture, stickyRegion;

	private static final FixtureDef FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(10f, 0.1f, 3f);
	private final SqlHelper sqlHelper;

	// ===========================================================
	// LOGIC
	// ===========================================================

	private static final int LAYER_BACKGROUND = 0;

	public Menu(Main context, SqlHelper mainSqlHelper) {

		parent = context;
		sqlHelper = mainSqlHelper;

	}

	/**
	 * Each button image gets its own 512x64 texture, loaded right after its region is made.
	 */
	public static void CreateMenuTexture(Context context, Engine parentEngine) {
		TextureRegionFactory.setAssetBasePath("gfx/");

		mBackgroundTexture = new Texture(1024, 512, TextureOptions.DEFAULT);
		buttonTextures = new Texture(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		mBackgroundTextureRegion = TextureRegionFactory.createFromAsset(
				mBackgroundTexture, context, "menu.png", 0, 0);

		startButtonTexture = TextureRegionFactory.createFromAsset(
				buttonTextures, context, "start.png", 0, 0);

		parentEngine.getTextureManager().loadTextures(buttonTextures);

		buttonTextures = new Texture(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		scoresButtonTexture = TextureRegionFactory.createFromAsset(
				buttonTextures, context, "scores.png", 0, 0);

		parentEngine.getTextureManager().loadTextures(buttonTextures);

		buttonTextures = new Texture(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		creditsButtonTexture = TextureRegionFactory.createFromAsset(
				buttonTextures, context, "credits.png", 0, 0);

		parentEngine.getTextureManager().loadTextures(buttonTextures);

		buttonTextures = new Texture(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		upgradeButtonTexture = TextureRegionFactory.createFromAsset(
				buttonTextures, context, "upgrade.png", 0, 0);

		parentEngine.getTextureManager().loadTextures(buttonTextures);

		buttonTextures = new Texture(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		exitButtonTexture = TextureRegionFactory.createFromAsset(
				buttonTextures, context, "exit.png", 0, 0);

		pleerTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		pleerButtonTexture = TextureRegionFactory.createFromAsset(
				pleerTexture, context, "pleer.png", 0, 0);
		parentEngine.getTextureManager().loadTextures(pleerTexture);

		pleerTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		stickyRegion = TextureRegionFactory.createFromAsset(pleerTexture, context,
				"stiky.png", 0, 0);
		parentEngine.getTextureManager().loadTextures(pleerTexture);

		// The background texture loads here, after the others.
		parentEngine.getTextureManager().loadTextures(mBackgroundTexture);

		// At this point buttonTextures refers to the texture holding exit.png, which the earlier
		// steps never loaded.
		parentEngine.getTextureManager().loadTextures(buttonTextures);
	}

	public Scene loadScene() {
		try {
			// A failure to show the ad is only logged, and the menu still builds.
			Main.setAdVisibility(View.VISIBLE);
		} catch (Exception e) {
			Log.v("test", e.getMessage());
		}

		// Two layers: index 0 for the background, and getLastChild for the buttons.
		Scene scene = new Scene(2);
		// Sets the shared scene code to 1 each time the menu scene is built.
		Main.SceneCode = 1;

		try {
			// With music on, the engine sounds are paused and the menu's background sound starts.
			if (Main.isMusicOn) {
				Main.workEngine.pause();
				Main.startEngine.pause();
				Main.backgroundSound.play();
			}
		} catch (Exception e) {
			Log.v("error", e.getLocalizedMessage());
		}

		// Toggles music on release; returning false leaves the event unconsumed.
		pleerButton = new Sprite(625, 10, pleerButtonTexture) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					Main.isMusicOn = !Main.isMusicOn;
					if (Main.isMusicOn) {
						Main.backgroundSound.play();
					} else {
						Main.backgroundSound.pause();
					}
				}
				return false;
			}
		};
		// On release, opens a web page through an ACTION_VIEW intent.
		stickyButton = new Sprite(80, 180, stickyRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://market.android.com/details?id=ru.sytenia.games.draw_and_ride"));
					parent.startActivity(intent);

				}
				return false;
			}
		};
		// Press shrinks the button to 0.8, and release restores it and opens the level chooser.
		startButton = new Sprite(600, 225, startButtonTexture) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					startButton.setScale(0.8f);
				}
				if (pSceneTouchEvent.isActionUp()) {
					startButton.setScale(1f);
					LevelLoader newGameChooser = new LevelLoader(parent,
							Menu.this, sqlHelper);
					// offset is reset to -1 before the chooser builds its scene.
					LevelLoader.offset = -1;

					parent.SetScene(newGameChooser.loadScene());
				}
				return true;
			}
		};

		// This button only scales on press and release; it starts no action.
		scoresButton = new Sprite(540, 290, scoresButtonTexture) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					scoresButton.setScale(0.8f);
				}
				if (pSceneTouchEvent.isActionUp()) {
					scoresButton.setScale(1f);
				}
				return true;
			}

		};

		creditsButton = new Sprite(470, 360, creditsButtonTexture) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					creditsButton.setScale(0.8f);
				}
				if (pSceneTouchEvent.isActionUp()) {
					creditsButton.setScale(1f);
					Credits credits = new Credits(parent, Menu.this);
					parent.SetScene(credits.loadScene());
				}
				return true;
			}
		};

		// Opens the same page as stickyButton.
		upgradeButton = new Sprite(315, 425, upgradeButtonTexture) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					upgradeButton.setScale(0.8f);
				}

				if (pSceneTouchEvent.isActionUp()) {
					upgradeButton.setScale(1f);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://market.android.com/details?id=ru.sytenia.games.draw_and_ride"));
					parent.startActivity(intent);
				}
				return true;

			}
		};

		exitButton = new Sprite(0, 410, exitButtonTexture) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					exitButton.setScale(0.8f);
				}

				if (pSceneTouchEvent.isActionUp()) {
					exitButton.setScale(1f);
					// Finishing the parent activity leaves the menu.
					parent.finish();
				}
				return true;

			}
		};

		pleerButton.setRotation(40.0F);
		exitButton.setRotation(45.0F);

		scene.registerTouchArea(startButton);
		scene.registerTouchArea(creditsButton);
		scene.registerTouchArea(exitButton);
		scene.registerTouchArea(pleerButton);
		scene.registerTouchArea(scoresButton);
		scene.registerTouchArea(upgradeButton);
		scene.registerTouchArea(stickyButton);

		// Attach order is draw order, so exitButton is drawn on top and stickyButton at the
		// bottom.
		scene.getLastChild().attachChild(stickyButton);
		scene.getLastChild().attachChild(pleerButton);
		scene.getLastChild().attachChild(startButton);
		scene.getLastChild().attachChild(scoresButton);
		scene.getLastChild().attachChild(creditsButton);
		scene.getLastChild().attachChild(upgradeButton);
		scene.getLastChild().attachChild(exitButton);

		// The full-screen background sprite covers the view, so no background colour is drawn.
		scene.setBackgroundEnabled(false);

		Sprite mBackground = new Sprite(0, 0, mBackgroundTextureRegion);
		scene.getChild(LAYER_BACKGROUND).attachChild(mBackground);

		// Binding keeps later events of a touch going to the area where it began, so a button
		// released outside itself still gets its up event and returns to scale 1.
		scene.setTouchAreaBindingEnabled(true);

		return scene;
	}

}
