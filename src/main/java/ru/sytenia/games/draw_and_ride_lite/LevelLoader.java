/*
 * Builds and rebuilds the level-selection scene: a preview of the current level that opens it in
 * LevelBuilder, a back button to the parent menu, left and right arrows, and text, coin and star
 * markers for the level. CreateLevelLoaderTexture must run first, because it fills the static
 * textures and regions that loadScene draws with. Built-in levels come from SqlHelper by id, from
 * 0 up to MAX_LEVEL_NUMBER. Pressing right past the last one switches to levels fetched over HTTP
 * by a static offset, where -1 means built-in mode. Each arrow press changes id or offset and
 * calls loadScene again, which first tears down the previous scene's shapes through the elements
 * list.
 */
package ru.sytenia.games.draw_and_ride_lite;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.RepeatingSpriteBackground;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import ru.sytenia.games.draw_and_ride_lite.helpers.SqlHelper;

public class LevelLoader {
	private static Texture backTexture;
	private static RepeatingSpriteBackground mBackgroundTexture;
	private static TextureRegion backRegion;

	private static Texture arrowTexture;
	private static TextureRegion rightArrowRegion;
	private static TextureRegion leftArrowRegion;
	public static final int LEFT=-1;
	public static final int RIGHT=1;

	private static Texture levelSampleTexture;
	private static TextureRegion levelSampleRegion;

	private static Texture coinTexture;
	private static TextureRegion coinRegion;
	private static TextureRegion coinNoneRegion;
	/**
	 * Left x positions for the rows of coins and stars: coins go rightward from 480 in 60-pixel
	 * steps, and stars go leftward from 620.
	 */
	private static final int STARTCOINPOSITION=480;
	private static final int STARTSTARPOSITION=620;

	private static Texture starTexture;
	private static TextureRegion starRegion;

	private SequenceEntityModifier entityModifier;
	private SequenceEntityModifier textEntityModifier;

	/**
	 * Static, so the level shown survives between LevelLoader instances; loadScene replaces it
	 * from the database whenever offset is negative.
	 */
	private static LevelInformation levelInfo=null;
	private LevelInformation tempLevelInfo=null;

	/**
	 * Index of the online level being shown; -1 means a built-in level chosen by id is shown
	 * instead.
	 */
	public static int offset=-1;

	public static final int MAX_LEVEL_NUMBER=10;
	public static final int MAX_COINS=3;
	
	private Text bestTime;
	private Text descr;
	private Sprite coin;
	private Sprite star;
	private int i;
	private final int packageNumber=0;
	/**
	 * Built-in level index, kept between 0 and MAX_LEVEL_NUMBER by the arrow handlers.
	 */
	private int id=0;
	public LevelLoader(Main context,Menu parentMenu,SqlHelper mainSqlHelper){
		
		sqlHelper=mainSqlHelper;
		parent=context;
		this.parentMenu=parentMenu;
	}
	private final Menu parentMenu;
	private Scene scene;
	private Sprite back;
	private Sprite leftArrow;
	private Text start;
	private Sprite rightArrow;
	private Sprite levelSample;
	private final Main parent;
	/**
	 * Every shape attached to the current scene is added here, so that clearScene can detach it
	 * and free its vertex buffer before the next build.
	 */
	private final ArrayList<IShape> elements=new ArrayList<IShape>();
	private void putAllIntoContainer(){
		elements.add(leftArrow);
		elements.add(rightArrow);
		elements.add(levelSample);
		elements.add(back);
		
	}
	/**
	 * Works on the scene from the previous loadScene call, before it is replaced; shapes are
	 * detached from scene.getLastChild(), the same child they were attached to.
	 */
	private void clearScene(){
		if (scene!=null){
		for (IShape obj :elements){
			if (obj!=null){
				scene.getLastChild().detachChild(obj);
				BufferObjectManager.getActiveInstance().unloadBufferObject(((RectangularShape) obj).getVertexBuffer());
			}
		}
		scene.clearChildScene();
		scene.clearEntityModifiers();
		scene.reset();
		scene.clearUpdateHandlers();
		}
		elements.clear();
		System.gc();
	}
	/**
	 * Loads every texture once into the engine's texture manager; loadScene only creates sprites
	 * that reference these static regions.
	 */
	public static void CreateLevelLoaderTexture(Context context,Engine mEngine){
		 
		TextureRegionFactory.setAssetBasePath("gfx/");
		mBackgroundTexture=new RepeatingSpriteBackground(Main.CAMERA_WIDTH,Main.CAMERA_HEIGHT, mEngine.getTextureManager(), new AssetTextureSource(context, "gfx/bgTiled.png")); 

		backTexture=new Texture(256, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		backRegion=TextureRegionFactory.createFromAsset(backTexture, context, "back.png",0,0);
		mEngine.getTextureManager().loadTextures(backTexture);

		starTexture=new Texture(32, 32,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		starRegion=TextureRegionFactory.createFromAsset(starTexture, context, "star_small.png",0,0);
		mEngine.getTextureManager().loadTextures(starTexture);

		arrowTexture=new Texture(128, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		leftArrowRegion=TextureRegionFactory.createFromAsset(arrowTexture, context, "arrow_left.png",0,0);
		mEngine.getTextureManager().loadTextures(arrowTexture);
		
		// Each arrow gets its own texture, and the field keeps only the last one; the coin
		// textures below follow the same pattern.
		arrowTexture=new Texture(128, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		rightArrowRegion=TextureRegionFactory.createFromAsset(arrowTexture, context, "arrow_right.png",0,0);
		mEngine.getTextureManager().loadTextures(arrowTexture);

		levelSampleTexture=new Texture(1024, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// This one asset serves as the preview for every level, online ones included.
		levelSampleRegion=TextureRegionFactory.createFromAsset(levelSampleTexture, context, "level0.png",0,0);
		mEngine.getTextureManager().loadTextures(levelSampleTexture);

		coinTexture=new Texture(64, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		coinRegion=TextureRegionFactory.createFromAsset(coinTexture, context, "coinStatic.png",0,0);
		mEngine.getTextureManager().loadTextures(coinTexture);

		coinTexture=new Texture(64, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		coinNoneRegion=TextureRegionFactory.createFromAsset(coinTexture, context, "coinStaticNone.png",0,0);
		mEngine.getTextureManager().loadTextures(coinTexture);

	}
	private final static float BUTTON_ALPHA=0.3f;
	/**
	 * Kept between rebuilds and applied to the arrows in loadScene; the left arrow starts dimmed
	 * because id starts at 0.
	 */
	private float leftAlpha=BUTTON_ALPHA;
	private float rightAlpha=1.0f;
	/**
	 * Set while a request runs; the right arrow checks it so that a second fetch isn't started.
	 */
	private boolean isLoading=false;
	private SqlHelper sqlHelper;
	private Text press_to_start;
	/**
	 * Moves offset first and restores it if nothing usable comes back. So a failed or empty fetch
	 * leaves offset on the level still on screen, and loadScene is only called with the new level
	 * already stored in levelInfo.
	 */
	private void tryLoadLevelFromNet(int direction) throws ClientProtocolException, IOException, JSONException{
		offset+=direction;
		try{
			tempLevelInfo=loadFromNet(offset);
		}catch(final Exception e){
			// A failed request is undone as well, and shown.
			offset-=direction;
			isLoading=false;
			loadingText.setAlpha(0);
			rightArrow.setAlpha(1.0f);
			errorText.setAlpha(1);
			throw e;
		}
		// loadScene keeps this levelInfo because offset is now 0 or more.
		if (tempLevelInfo!=null){
			levelInfo=tempLevelInfo;
			parent.SetScene(loadScene());
		}
		else{
			// A body of 10 characters or fewer means no level at this offset, so the right arrow
			// is dimmed.
			offset-=direction;
			//error drop arrow
			rightArrow.setAlpha(BUTTON_ALPHA);
		}
	
	}
	private Text loadingText;
	private Text errorText;
	/**
	 * Performs a blocking HTTP POST and parses the JSON reply into a LevelInformation marked
	 * online with zero coins, or returns null when the body is 10 characters or fewer.
	 */
	private LevelInformation loadFromNet(int offset) throws ClientProtocolException, IOException, JSONException{
		LevelInformation result=new LevelInformation();
		HttpParams	httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 3000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		// The offset goes in the query string; the POST itself carries no body.
		HttpPost httppost = new HttpPost("http://levels.example/game_script/getLevel.php?offset="+offset);
		loadingText.setAlpha(1);
		isLoading=true;
        rightArrow.setAlpha(BUTTON_ALPHA);
		// Runs on the calling thread, so the touch handler waits here for up to 3 s to connect
		// plus 5 s per socket read.
		HttpResponse response = httpclient.execute(httppost);
		rightArrow.setAlpha(1.0f);
		loadingText.setAlpha(0);
		if (response==null){
			errorText.setAlpha(1);
		}
        String responseBody = EntityUtils.toString(response.getEntity());
        isLoading=false;
        // A short reply stands for "no level"; anything longer must be JSON holding id,
        // description, difficulty, best_result, body and average, or a JSONException is thrown.
        if (responseBody.length()>10){

			JSONObject jObject = new JSONObject(responseBody);
	        result.coins=0;
            result.id=jObject.getInt("id");
            result.description=jObject.getString("description");
            result.difficulty=jObject.getInt("difficulty");
            result.time=(float)jObject.getDouble("best_result");
            result.isOnline=true;
            result.body.append(jObject.getString("body"));
            result.score=(float)jObject.getDouble("average");
        }
        else{
            result=null;
        }
        return result;
	}
		/**
		 * Rebuilds the whole scene for levelInfo and returns it. On any exception while building,
		 * it logs the exception and returns null, which the callers pass straight to SetScene.
		 */
		public Scene loadScene() {
			clearScene();
			
			// A failure to hide the ad is only logged, so the scene is still built.
			try{
			Main.setAdVisibility(View.INVISIBLE);
			}
			catch(Exception e){
				Log.v("test",e.getMessage());
			}
			// In built-in mode the level is always read again from the database, so a change of id
			// takes effect.
			if (levelInfo==null||offset<0)
			levelInfo=sqlHelper.getLevelInformation(packageNumber, id);
			
			//2-level loader
			Main.SceneCode=2;
			
			try{
			// Every shape below is attached to scene.getLastChild().
			scene=new Scene(2);
			scene.setTouchAreaBindingEnabled(true);
			scene.setBackground(mBackgroundTexture);
			
			
			// Both fades last 1 s. The preview fades from 0 to fully visible. The "Press to start"
			// text fades from 0 to BUTTON_ALPHA.
			entityModifier = new SequenceEntityModifier(new AlphaModifier(1, 0, 1)); 
			textEntityModifier = new SequenceEntityModifier(new AlphaModifier(1, 0, BUTTON_ALPHA)); 
			//level preview sprite
			levelSample=new Sprite(100,70,levelSampleRegion){

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {

					// Opening a level resets offset, so returning here later shows built-in levels
					// again.
					if (pSceneTouchEvent.isActionUp()){
						offset=-1;
						parent.SetScene(new LevelBuilder(parent,LevelLoader.this,levelInfo).loadScene());
					}
					return false;
				}
			};

			levelSample.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			levelSample.setAlpha(0.0f);
			levelSample.registerEntityModifier(entityModifier);


				back=new Sprite(10,400,backRegion){

					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
							// The button shrinks while held and goes back to the parent menu on
							// release; it returns true, unlike the other handlers.
							if (pSceneTouchEvent.isActionDown())
								back.setScale(0.8f);
							if (pSceneTouchEvent.isActionUp()){
								back.setScale(1.0f);
									parent.SetScene(parentMenu.loadScene());
							}
						return true;
					}
				};
				
				//call right arrow
				rightArrow=new Sprite(675,70,rightArrowRegion){

					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {

						if (pSceneTouchEvent.isActionUp()){
								rightArrow.setScale(1.0f);												
						}
						if (pSceneTouchEvent.isActionDown()){
							rightArrow.setScale(0.8f);
							// Leaving level 0 makes the left arrow fully visible for the next
							// build.
							if (id==0) leftAlpha=1.0f;
							// At the last built-in level (id 10), the next press fetches online
							// offset 0, since offset moves from -1 to 0.
							if ((id+1)>MAX_LEVEL_NUMBER){
								//GO ONLINE
								try {
									if (!isLoading) tryLoadLevelFromNet(RIGHT);
								} catch (ClientProtocolException e) {
									e.printStackTrace();									
								} catch (IOException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							else{
							try{
										id++;
										parent.SetScene(loadScene());
									
							}	
						catch (Exception ex){
							Log.v("blaa",ex.getLocalizedMessage());
						}
						}
							
						}
						return false;
					}
				};
				
				//call left arrow	
				leftArrow=new Sprite(15,70,leftArrowRegion){

					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						
						if (pSceneTouchEvent.isActionUp())
							leftArrow.setScale(1.0f);

						// Nothing happens at id 0, so the press is ignored on the first built-in
						// level.
						if (pSceneTouchEvent.isActionDown()&&id!=0){
							leftArrow.setScale(0.8f);
							if (id==MAX_LEVEL_NUMBER) rightAlpha=1.0f;
							// Online above offset 0, the previous online level is fetched, and
							// tryLoadLevelFromNet sets the scene itself.
							if (offset>0){
								try {
									tryLoadLevelFromNet(LEFT);
								} catch (ClientProtocolException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							else{
							// At offset 0, going left leaves online mode; with offset -1,
							// loadScene reloads built-in level id, which is still 10.
							if (offset==0){
								rightArrow.setAlpha(1.0f);
								isLoading=false;
								offset=-1;
							}
							else{
								//else go to last level
								id--;
								// Back at the first level, the left arrow is dimmed again.
								if (id==0) leftAlpha=BUTTON_ALPHA;
							}
							parent.SetScene(loadScene());
						}
						}
						return false;
					}
					

					
				};
				// Hidden at first; loadFromNet and tryLoadLevelFromNet switch this text and
				// errorText on and off by alpha.
				loadingText=new Text(550,420,Main.mScratchFont,"loading...");
				elements.add(loadingText);
				loadingText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				loadingText.setAlpha(0);
				scene.getLastChild().attachChild(loadingText);
				errorText=new Text(540,420,Main.mScratchFont,"Connection error");
				elements.add(errorText);
				errorText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				errorText.setAlpha(0);
				scene.getLastChild().attachChild(errorText);
				
				//descriptor
				
				
					bestTime=new Text(100,20,Main.mScratchFont,"Best level time: "+String.format("%.3f", levelInfo.time));
					elements.add(bestTime);
					scene.getLastChild().attachChild(bestTime);
					descr=new Text(260,410,Main.mScratchFont,levelInfo.description);
					elements.add(descr);
					scene.getLastChild().attachChild(descr);
					start=new Text(280,220,Main.mScratchFont,"Press to start");
					elements.add(start);
					// The same Text object as start, added to elements a second time.
					press_to_start=start;
					press_to_start.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
					press_to_start.registerEntityModifier(textEntityModifier);
					elements.add(press_to_start);
					scene.getLastChild().attachChild(press_to_start);
					
				
			// Alpha blending is needed for the dimmed BUTTON_ALPHA state to show.
			rightArrow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			leftArrow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				rightArrow.setAlpha(rightAlpha);
				leftArrow.setAlpha(leftAlpha);

						
				// Only these four shapes receive touches; the texts, coins and stars don't.
				scene.registerTouchArea(leftArrow);
				scene.registerTouchArea(rightArrow);
				scene.registerTouchArea(levelSample);
				scene.registerTouchArea(back);
				
				
				//add all sprites to scene
				scene.getLastChild().attachChild(back);
				scene.getLastChild().attachChild(levelSample);
				scene.getLastChild().attachChild(leftArrow);
				scene.getLastChild().attachChild(rightArrow);
				
				// Built-in levels show earned coins out of 3. For example, with coins = 2, filled
				// coins go at x = 480 and 540 and an empty one at 600. Online levels show a label
				// instead.
				if (!levelInfo.isOnline){
					for(i=0;i<levelInfo.coins;++i){
						coin=new Sprite(STARTCOINPOSITION+i*60,10,coinRegion);
						scene.getLastChild().attachChild(coin);
						elements.add(coin);
					}
					for(i=levelInfo.coins;i<MAX_COINS;++i){
						coin=new Sprite(STARTCOINPOSITION+i*60,10,coinNoneRegion);				
						elements.add(coin);
						scene.getLastChild().attachChild(coin);
					}
				}
				else{
					//Online
					scene.getLastChild().attachChild(new Text(500,20,Main.mScratchFont,"User level"));
				}
				// Stars stop once one would lie wholly left of x = 0. For a 32-pixel-wide star the
				// step is 37, so i = 17 gives 620 - 629 + 32 = 23 and is drawn, while i = 18 gives
				// -14 and is not, which caps the row at 18 stars.
				for(i=0;i<levelInfo.difficulty&&STARTSTARPOSITION-(starRegion.getWidth()+5)*i+starRegion.getWidth()>0;++i){
					star=new Sprite(STARTSTARPOSITION-(starRegion.getWidth()+5)*i,75,starRegion);				
					elements.add(star);
					scene.getLastChild().attachChild(star);
				}
			
				
				// Adds the arrows, preview and back button to elements last, so clearScene also
				// frees them on the next rebuild.
				putAllIntoContainer();
			return scene;
			}
			catch (Exception e){
				Log.v("test",e.toString());
				return null;
			}
		}
	}
