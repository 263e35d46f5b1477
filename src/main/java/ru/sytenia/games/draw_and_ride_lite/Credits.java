/*
 * Builds the credits screen as a two-layer AndEngine scene with a tiled background, logo, shadowed
 * pencil, credit texts and a back button that returns to the menu. CreateCreditsTexture must run
 * once before loadScene, because loadScene reads the static background and regions it fills.
 * loadScene also needs DrawHelper.pencilTexture and Main.mScratchFont to be ready. Each loadScene
 * call creates new sprites and texts, and the back button hands control to the parent Main with
 * the scene built by the menu.
 */
package ru.sytenia.games.draw_and_ride_lite;

import android.content.Context;
import android.util.Log;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.RepeatingSpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;
import org.anddev.andengine.util.HorizontalAlign;

public class Credits 
{
	private static final String EMAIL = "support@game.example";
	private static final String FIO = "Alex Sample";
	
	private final Main parent;
	private final Menu parentMenu;
	
	/**
	 * Shared by every Credits instance and null until CreateCreditsTexture has run.
	 */
	private static RepeatingSpriteBackground mBackgroundTexture;
	
	private Sprite pencil;
	private Sprite logo;
	private Sprite back;
	
	private static Texture backTexture;
    private static Texture logoTexture;
    private static TextureRegion backRegion;
    private static TextureRegion logoRegion;
    
	public Credits(Main context, Menu parentMenu)
	{
		parent = context;
		this.parentMenu = parentMenu;
	}

    public static void CreateCreditsTexture(Context context, Engine engine)
    {
    	// The base path is global to TextureRegionFactory, so "back.png" and "logo_small.png" are
    	// read from gfx/. The background builds its own AssetTextureSource and so needs the full
    	// "gfx/bgTiled.png" path.
    	TextureRegionFactory.setAssetBasePath("gfx/");

    	mBackgroundTexture = new RepeatingSpriteBackground(Main.CAMERA_WIDTH, Main.CAMERA_HEIGHT, engine.getTextureManager(), new AssetTextureSource(context, "gfx/bgTiled.png"));
    	
    	// Each image sits at 0,0 in its own texture, so the texture must be at least as large as
    	// that image.
    	backTexture = new Texture(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        backRegion = TextureRegionFactory.createFromAsset(backTexture, context, "back.png", 0, 0);
        engine.getTextureManager().loadTextures(backTexture);
        
        logoTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        logoRegion = TextureRegionFactory.createFromAsset(logoTexture, context, "logo_small.png", 0, 0);
        engine.getTextureManager().loadTextures(logoTexture);
    }
    
	public Scene loadScene()
	{
		// Marks the credits screen as current in Main's shared scene code before the scene is
		// built.
		Main.SceneCode = 4;
		Scene creditsScene = null;
		try 
		{
			// Two layers: the logo goes on the first layer and everything else on the last one,
			// which is drawn after it.
			creditsScene = new Scene(2);
			creditsScene.setBackground(mBackgroundTexture);

			logo = new Sprite(500, 10, logoRegion);
			
			// pencil with its shadow:
			pencil = new Sprite(71, 31, DrawHelper.pencilTexture);
			// The first sprite is black at half alpha and sits one pixel right of and below the
			// second, with the same rotation and scale. Because it is attached first, it is drawn
			// underneath as a shadow.
			pencil.setRotationCenter(pencil.getX(), pencil.getY());
			pencil.setRotation(-107);
			pencil.setColor(0.0f, 0.0f, 0.0f, 0.5f);
			pencil.setScale(1.3f);
			creditsScene.getLastChild().attachChild(pencil);
			pencil = new Sprite(70, 30, DrawHelper.pencilTexture);
			pencil.setRotationCenter(pencil.getX(), pencil.getY());
			pencil.setRotation(-107);
			pencil.setScale(1.3f);
			creditsScene.getLastChild().attachChild(pencil);
			
			// Pressing shrinks the button to 0.8 scale, and releasing restores it and swaps in the
			// menu's freshly built scene. Returning false leaves the event unmarked as handled.
			back = new Sprite(10, 400, backRegion)
		    {
		        @Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
				{
		        	if (pSceneTouchEvent.isActionDown())
					{
						back.setScale(0.8f);
					}
		        	if (pSceneTouchEvent.isActionUp())
					{
		        		back.setScale(1);
		        		parent.SetScene(parentMenu.loadScene());
					}
					return false;
				}
		    };

			creditsScene.getLastChild().attachChild(new Text(320, 130, Main.mScratchFont, "Credits: "));

			creditsScene.getLastChild().attachChild(new Text(15, 5, Main.mScratchFont, "Draw And Ride v1.0 - LITE"));
			creditsScene.getLastChild().attachChild(new Text(160, 180, Main.mScratchFont, "Designer: ".concat(FIO)));
			creditsScene.getLastChild().attachChild(new Text(160, 220, Main.mScratchFont, "Programmer: ".concat(FIO).concat(" :)")));
			creditsScene.getLastChild().attachChild(new Text(160, 260, Main.mScratchFont, "Sound/Music: ".concat(FIO).concat(" :))")));
			creditsScene.getLastChild().attachChild(new Text(80, 320, Main.mScratchFont, "Feel free to contact me with any questions:\n".concat(EMAIL), HorizontalAlign.CENTER));
			
			creditsScene.getLastChild().attachChild(new Text(410, 430, Main.mScratchFont, FIO.concat("(c)")));
			
			// Without registering the touch area, onAreaTouched is never called. Binding (enabled
			// below) keeps the move and up events of a touch going to the sprite that got the down
			// event.
			creditsScene.registerTouchArea(back);
			
			creditsScene.getLastChild().attachChild(back);
			creditsScene.getFirstChild().attachChild(logo);
			creditsScene.setTouchAreaBindingEnabled(true);
		} 
	catch (Exception ex) 
	{
		// On any failure the method returns null, so callers must cope with a missing scene.
		Log.v("test", ex.getMessage());
		creditsScene = null;
	}
		return creditsScene;
	}
}
