/*
 * Places a strip of spikes in a scene that restarts the level when any sprite in a given list
 * touches it. CreateSpikesTexture must run first: it loads the shared repeating texture, records
 * the image's natural width and loads the sound. CreateSpikes stretches that region by a segment
 * count and gives the sprite its own copy. It then registers an update handler that checks
 * collisions each frame and, when rotation is set, spins the sprite.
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
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

import ru.sytenia.games.draw_and_ride_lite.LevelBuilder;
import ru.sytenia.games.draw_and_ride_lite.Main;

public class Spikes
    {
    private static Texture texture;
    /**
     * Width of spike.png before any stretching. Every spike scales from this value, because each
     * CreateSpikes call overwrites the shared region's width.
     */
    private static float defaultWidth;
    private static TextureRegion spikeTexture;
    private static Sound finishReached;
    private float basicAngle;
    private boolean rotation;
    private Sprite spikes;

    public IShape getAllSprites ()
	{
	return spikes;
	}

    public Spikes ()
	{
	spikes = null;
	}

    public Spikes (PhysicsWorld physicsWorld, final Scene scene,
	    final float x, final float y, final float segment,
	    final ArrayList<Sprite> collideWith)
	{
	// This constructor always passes false for rotation, so spikes built through it stay still.
	CreateSpikes (physicsWorld, scene, x, y, segment, false, collideWith);
	}

    public static void CreateSpikesTexture (final Context context,
	    final Engine mEngine)
	{
	TextureRegionFactory.setAssetBasePath ("gfx/");
	texture =
		new Texture (32, 32,
			TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
	spikeTexture =
		TextureRegionFactory.createFromAsset (texture, context,
			"spike.png", 0, 0);
	defaultWidth = spikeTexture.getWidth ();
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

    public void CreateSpikes (PhysicsWorld physicsWorld,
	    final Scene scene, final float x, final float y,
	    final float segment, final boolean rotation,
	    final ArrayList<Sprite> collideWith)
	{
	basicAngle = 0f;
	this.rotation = rotation;
	// The texture repeats, so widening the region tiles the spike image. Each sprite keeps its own
	// copy, so a later spike of another width leaves it as it is.
	spikeTexture.setWidth ((int) (defaultWidth * segment));
	spikes = new Sprite (x, y, spikeTexture.clone ());
	// Uses the stretched width, so the sprite turns about the middle of the whole strip.
	spikes.setRotationCenter (spikeTexture.getWidth () / 2, spikeTexture.getHeight () / 2);
	scene.getFirstChild ().attachChild (spikes);
	scene.registerUpdateHandler (new IUpdateHandler ()
	    {
	    public void onUpdate (float pSecondsElapsed)
		{
		boolean isReached = false;
		for (int i = 0; i < collideWith.size (); i++)
		    {
		    if (spikes.collidesWith (collideWith.get (i)))
			{
			isReached = true;
			}
		    }
		if (isReached)
		    {
		    LevelBuilder.resetLevel ();
		    if (Main.isMusicOn)
			{
			finishReached.play ();
			}
		    // The same handler drives the rotation, so removing it also stops the spin.
		    scene.unregisterUpdateHandler (this);

		    }
		if (rotation)
		    {
		    spikes.setRotation (basicAngle);
		    // The angle grows by one unit per update and ignores pSecondsElapsed, so the spin
		    // speed follows the frame rate.
		    basicAngle += 1f;
		    }
		}

	    @Override
	    public void reset ()
		{
		}

	    });
	}
    }
