/*
 * Places an animated coin and checks each frame whether it overlaps any sprite in a given list. On
 * the first frame with an overlap, the coin scales up and then fades out. The handler also reports
 * the pickup to LevelBuilder and plays a sound when music is on. It then unregisters itself, so
 * each coin counts once. CreateCoinTexture must run first to load the shared frames and the sound.
 */
package ru.sytenia.games.draw_and_ride_lite.Items;

import android.content.Context;
import android.opengl.GLES11;

import java.util.ArrayList;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

import ru.sytenia.games.draw_and_ride_lite.LevelBuilder;
import ru.sytenia.games.draw_and_ride_lite.Main;

public class Coin {
	private AnimatedSprite coin;
	/**
	 * Shared by every coin and filled once by CreateCoinTexture.
	 */
	private static Texture texture;
	private static TiledTextureRegion coinTexture;
	private static Sound coinTaked;

	/**
	 * Returns null until CreateCoin has run.
	 */
	public IShape getAllSprites() {
		return coin;
	}

	public Coin() {
		coin = null;
	}

	public Coin(final PhysicsWorld world, final Scene scene, final float x,
			final float y, final ArrayList<Sprite> collideWith) {

		CreateCoin(world, scene, x, y, collideWith);
	}

	public static void CreateCoinTexture(Context context, Engine parentEngine) {
		TextureRegionFactory.setAssetBasePath("gfx/");
		texture = new Texture(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// A 4-column, 2-row grid gives 8 animation frames.
		coinTexture = TextureRegionFactory.createTiledFromAsset(texture,
				context, "coin.png", 0, 0, 4, 2);
		parentEngine.getTextureManager().loadTextures(texture);
		SoundFactory.setAssetBasePath("mfx/");
		// A failed load is swallowed, and this call leaves coinTaked unassigned.
		try {
			coinTaked = SoundFactory.createSoundFromAsset(
					parentEngine.getSoundManager(), context, "coin.ogg");
		} catch (Exception loadSoundException) {

		}

	}

	public void CreateCoin(final PhysicsWorld world, final Scene scene,
			final float x, final float y, final ArrayList<Sprite> collideWith) {

		// The sequence runs 0.5 s growing from scale 1 to 3, then 0.5 s fading from alpha 1 to 0.
		SequenceEntityModifier entityModifier = new SequenceEntityModifier(
				new ScaleModifier(0.5f, 1f, 3f, 1f, 3f), new AlphaModifier(
						0.5f, 1.0f, 0f));

		coin = new AnimatedSprite(x, y, coinTexture);
		// Each frame shows for 100 ms, so the 8 frames cycle in about 0.8 s.
		coin.animate(100L);
		coin.setBlendFunction(GLES11.GL_SRC_ALPHA,
				GLES11.GL_ONE_MINUS_SRC_ALPHA);
		// The coin goes on the scene's first layer.
		scene.getFirstChild().attachChild(coin);

		scene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void onUpdate(final float pSecondsElapsed) {
				boolean isNeedToDelete = false;
				// The loop checks every entry without stopping early, so one match among any of
				// them is enough.
				for (int i = 0; i < collideWith.size(); i++) {
					if (coin.collidesWith(collideWith.get(i))) {
						isNeedToDelete = true;
					}
				}
				if (isNeedToDelete) {
					coin.registerEntityModifier(entityModifier);
					LevelBuilder.takeCoin();
					if (Main.isMusicOn)  {coinTaked.play();}
					// Without this the pickup would repeat on every later frame while the overlap
					// lasts.
					scene.unregisterUpdateHandler(this);
				}

			}

			@Override
			public void reset() {
			}
		});

	}

}
