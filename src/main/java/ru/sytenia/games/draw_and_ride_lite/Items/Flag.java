/*
 * Places an animated finish flag in a scene and watches it every frame for contact with a given
 * list of sprites. CreateFinishTexture must run first, because it fills the static texture region
 * and sound that every flag shares. CreateFinish then builds the sprite and registers an update
 * handler. The first frame in which any listed sprite touches the flag calls
 * LevelBuilder.reachFinish, plays the finish sound when Main.isMusicOn is set, and removes the
 * handler, so the finish fires once per flag.
 */
package ru.sytenia.games.draw_and_ride_lite.Items;

import android.content.Context;

import java.util.ArrayList;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.IUpdateHandler;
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

public class Flag
    {
    /**
     * Stays null after the no-argument constructor until CreateFinish runs.
     */
    private AnimatedSprite flag;
    public IShape getAllSprites ()
	{
	return flag;
	}

    private static Texture texture;
    private static TiledTextureRegion flagTexture;
    private static Sound finishReached;

    public Flag ()
	{
	flag = null;
	}

    public Flag (PhysicsWorld physicsWorld, final Scene scene, final float x,
	    final float y, final ArrayList<Sprite> collideWith)
	{
	CreateFinish (physicsWorld, scene, x, y, collideWith);
	}

    public static void CreateFinishTexture (final Context context,
	    final Engine mEngine)
	{

	TextureRegionFactory.setAssetBasePath ("gfx/");
	texture = new Texture (128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	// Cuts the image into four frames in one row; animate(150) later cycles through them at 150 ms
	// each.
	flagTexture =
		TextureRegionFactory.createTiledFromAsset (texture, context,
			"flag.png", 0, 0, 4, 1);
	mEngine.getTextureManager ().loadTextures (texture);
	SoundFactory.setAssetBasePath ("mfx/");
	try
	    {
	    finishReached =
		    SoundFactory.createSoundFromAsset (
			    mEngine.getSoundManager (), context, "finish.ogg");
	    }
	catch (final Exception e)
	    {
	    }
	}

    public void CreateFinish (PhysicsWorld physicsWorld,
	    final Scene scene, final float x, final float y,
	    final ArrayList<Sprite> collideWith)
	{
	flag = new AnimatedSprite (x, y, flagTexture);
	flag.animate (150);
	// The flag joins the scene's first child layer, not the scene itself.
	scene.getFirstChild ().attachChild (flag);
	scene.registerUpdateHandler (new IUpdateHandler ()
	    {
	    public void onUpdate (float pSecondsElapsed)
		{
		boolean isReached = false;
		// Every sprite in the list is checked even after a hit. The list is read live, so sprites
		// added to it later are also tested.
		for (int i = 0; i < collideWith.size (); i++)
		    {
		    if (flag.collidesWith (collideWith.get (i)))
			{
			isReached = true;
			}
		    }
		if (isReached)
		    {
		    LevelBuilder.reachFinish ();
		    if (Main.isMusicOn)
			{
			finishReached.play ();
			}
		    scene.unregisterUpdateHandler (this);

		    }

		}

	    @Override
	    public void reset ()
		{
		}

	    });
	}
    }
