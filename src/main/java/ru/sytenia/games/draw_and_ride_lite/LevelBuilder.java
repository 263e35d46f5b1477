/*
 * Builds a playable level scene, both its graphics and its Box2D physics, and drives play until
 * the finish. CreateControllerTexture loads every texture region once into static fields, and it
 * must run before loadScene, which reads them. loadScene clears the previous scene, creates the
 * physics world and a car, parses level XML (from an asset or from an online body string) through
 * entity loaders that call addEntity, addText and addResizableObstacle, then wires in the tool
 * buttons and the analog control. Touches go to DrawHelper in one of three modes, and the static
 * helpers share the parent, loader and level fields that the constructor sets.
 */
package ru.sytenia.games.draw_and_ride_lite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.RepeatingSpriteBackground;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.level.LevelLoader.IEntityLoader;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.SAXUtils;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.Attributes;

import ru.sytenia.games.draw_and_ride_lite.Items.Car;
import ru.sytenia.games.draw_and_ride_lite.Items.Coin;
import ru.sytenia.games.draw_and_ride_lite.Items.Flag;
import ru.sytenia.games.draw_and_ride_lite.Items.HorizontalAnalogScroll;
import ru.sytenia.games.draw_and_ride_lite.Items.Spikes;

//Этот класс занимается сборкой уровня в плане графики и физики
public class LevelBuilder implements Scene.IOnSceneTouchListener {
	/**
	 * Seconds added for each coin left uncollected when an online result is submitted; if 2 coins
	 * are missed, 20 seconds are added to the submitted time.
	 */
	public static final int PENALTY_TIME=10;
	// ===========================================================
	// Fields
	// ===========================================================
	private static final String TAG_ENTITY = "entity";
	private static final String TAG_OBSTACLE = "obstacle";
	private static final String TAG_ENTITY_ATTRIBUTE_X = "x";
	private static final String TAG_ENTITY_ATTRIBUTE_Y = "y";
	private static final String TAG_ENTITY_ATTRIBUTE_WIDTH = "width";
	private static final String TAG_ENTITY_ATTRIBUTE_HEIGHT = "height";
	private static final String TAG_TEXT = "text";
	private static final String TAG_TEXT_VALUE = "value";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE = "type";
	private static final String TAG_ENTITY_ATTRIBUTE_ROTATION = "rotation";
	private static final float BUTTON_ALPHA=0.4f;

	// ===========================================================
	// Constants
	// ===========================================================

	private static final Object TAG_ENTITY_ATTRIBUTE_TYPE_CAR = "car";
	private static final Object TAG_ENTITY_ATTRIBUTE_TYPE_SPIKES = "spikes";
	private static final Object TAG_ENTITY_ATTRIBUTE_TYPE_FLAG = "flag";
	private static final Object TAG_ENTITY_ATTRIBUTE_TYPE_COIN = "coin";
	private static final Object TAG_ENTITY_ATTRIBUTE_TYPE_BOX = "box";
	private static final Object TAG_ENTITY_ATTRIBUTE_TYPE_DYNAMIC_BOX = "dynamic_box";
	private static final Object TAG_ENTITY_ATTRIBUTE_TYPE_PLATFORM = "platform";
	private static final Object TAG_ENTITY_ATTRIBUTE_TYPE_DROP = "drop";
	// ===========================================================
	// Fields
	// ===========================================================
	private static final float red = 0.592f;
	private static final float green = 0.678f;
	private static final float blue = 0.921f;
	private static final float ENGINE=0.3f;
	private static final int FINGER_SHIFT=90;
	private static final float SPEED_NORMALIZER = 30.0f;
	/**
	 * Fixture for boxes, passed to createFixtureDef as density 17, elasticity 0.1 and friction 5.
	 */
	private static final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(17, 0.1f, 5);
	/**
	 * Same elasticity and friction as FIXTURE_DEF but density 550, so rotating platforms are far
	 * heavier than boxes.
	 */
	private static final FixtureDef FIXTURE_DEF_PLATFORM = PhysicsFactory.createFixtureDef(550, 0.1f, 5);
	/**
	 * Seconds since loadScene captured startTime; recomputed by the scene timer and read by
	 * reachFinish.
	 */
	private static float timeSpent = 0;
	/**
	 * Coins collected in the current run; reset by the constructor and incremented by takeCoin.
	 */
	private static int coinsTaked;

	/**
	 * Static so that setGravity and a new builder can reach it; loadScene replaces it with a fresh
	 * zero-gravity world each time.
	 */
	private static PhysicsWorld mPhysicsWorld;
	public static HorizontalAnalogScroll analogOnScreenControl;

	private static TextureRegion mOnScreenControlBaseTextureRegion;
	private static TextureRegion mOnScreenControlKnobTextureRegion;
	private static RepeatingSpriteBackground mBackgroundTexture;

	/**
	 * Activity, level menu loader and level info are static because resetLevel and goToMain are
	 * static and rebuild from them.
	 */
	private static Main parent;
	private static Car car;
	private static Texture rulerTexture;
	private static Texture dropTexture;
	private static TextureRegion rulerTextureRegion;
	private static TextureRegion dropTextureRegion;
	private static Texture retryTexture;
	private static TextureRegion retryTextureRegion;
	private static Texture mOnScreenControlTexture_base;
	private static Texture mOnScreenControlTexture_knob;
	/**
	 * Set to the scene returned by the latest loadScene.
	 */
	public static Scene gameScene;
	private static Texture rateTexture;
	private static Texture cancelRateTexture;
	private static Sprite rate;
	private static Sprite cancelRate;
	private static Texture smallButtonTexture;
	private static LevelLoader loader;

	//=============Program Fields=================
	private final ArrayList<IShape> elements = new ArrayList<IShape>();//Заполняется после вызова сцены
	/**
	 * Shapes the road pencil and confirmed lines must not cross: dynamic boxes, platforms, drop
	 * obstacles and the car's forbidden area.
	 */
	private final ArrayList<IShape> forbidden= new ArrayList<IShape>();//Содержит области, куда нельзя рисовать
	private final ArrayList<Joint> joints= new ArrayList<Joint>();//Содержит joints
	public static Sprite eraserButton;
	public static Sprite pencilButton;
	public static Sprite retryButton;
	public static Sprite ruler;
	private static TextureRegion rateButtonRegion;
	private static TextureRegion cancelRateButtonRegion;
	private static TextureRegion eraserButtonRegion;
	private static TextureRegion pencilButtonRegion;
	/**
	 * True until the accelerator is moved off zero, so the acceleration sound plays once per push;
	 * reset when the control returns to zero.
	 */
	public static boolean isStart=true;
	//=============Other===================
	private DrawHelper drawHelper;
	/**
	 * isEraseMode and isLineMode pick the touch tool; both false means the freehand pencil. The
	 * button handlers keep at most one of them true.
	 */
	private boolean isEraseMode=false;
	private boolean isLineMode=false;//Находится ли Renderer в режиме рисования линии
	//===========Information for quick access============
	public static LevelInformation lvl;
	// ===========================================================
	private int smartShift;
	private Scene scene;
	private int entity_rotation;
	private int entity_x;
	private int entity_y;
	private int entity_width;
	private int entity_height;
	private float entity_xScale;
	private float entity_yScale;
	private Rectangle entity_bar;
	private String entity_type;

	/**
	 * Engine clock at scene load; timeSpent is measured from it.
	 */
	private float startTime;

	/**
	 * Only stores shared state and zeroes the coin count; nothing is built until loadScene is
	 * called. A failure is logged, not thrown.
	 */
	public LevelBuilder(Main context, LevelLoader loader,LevelInformation level) {//Создает построитель уровней по информации об уровне
		try{
			LevelBuilder.loader=loader;
			parent=context;
			coinsTaked=0;
			lvl=level;
		}catch(Exception e){Log.v("error",e.getMessage());}
	}

	/**
	 * Adds the HUD sprites to elements so clearScene removes them; rate and cancelRate are null
	 * unless a rate prompt was shown, which is why clearScene skips nulls.
	 */
	private void putAllIntoContainer(){
		elements.add(eraserButton);
		elements.add(pencilButton);
		elements.add(retryButton);
		elements.add(ruler);
		elements.add(rate);
		elements.add(cancelRate);
	}
	/**
	 * Does nothing until loadScene has set scene on this instance. Otherwise it detaches every
	 * recorded shape and unloads its vertex buffer (casting it to RectangularShape), drops drawn
	 * lines, handlers and touch areas, and disposes the old physics world.
	 */
	private void clearScene(){
		if(scene!=null){
			for(IShape obj:elements){
				if(obj!=null){
					drawHelper.deleteObject(scene, obj);
					BufferObjectManager.getActiveInstance().unloadBufferObject(((RectangularShape)obj).getVertexBuffer());
				}
			}
			drawHelper.clearLines();
			scene.clearChildScene();
			scene.clearEntityModifiers();
			scene.clearTouchAreas();
			scene.clearUpdateHandlers();
			elements.clear();
			forbidden.clear();
			mPhysicsWorld.clearForces();
			mPhysicsWorld.clearPhysicsConnectors();
			mPhysicsWorld.dispose();
		}
	}

	/**
	 * Rebuilds the current level with a new builder and shows it; blocked while reachFinish holds
	 * resetPermission false, so retry does nothing during the finish sequence.
	 */
	public static void resetLevel(){
		if(resetPermission){
			try{
			Scene sc=new LevelBuilder(parent,loader,lvl).loadScene();
			parent.SetScene(sc);
			}catch(Exception e){Log.v("eeept",e.getMessage());}
		}
	}
	/**
	 * Swaps engine sound for menu music when sound is on, then shows the scene built by the level
	 * menu loader.
	 */
	public static void goToMain(){
		if(Main.isMusicOn){
			Main.backgroundSound.play();
			Main.workEngine.pause();
		}
		Scene sc=loader.loadScene();
		parent.SetScene(sc);
	}

	public static void takeCoin(){
		coinsTaked++;
	}
	/**
	 * Cleared at the start of reachFinish and set again once the finish menu is shown or the rate
	 * prompt is closed.
	 */
	public static boolean resetPermission = true;
	/**
	 * Submits the time and level id as query parameters with a blocking HTTP GET, waiting at most
	 * 3 s to connect and 5 s for data; the response is not read.
	 */
	private static void sendTime(float time, int id)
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
				"http://scores.example/game_script/submitResult.php?result="
						+ time + "&id=" + id);
		// Network errors propagate to the caller as IOException.
		httpclient.execute(httpget);
		httpclient.getConnectionManager().shutdown();
	}
	/**
	 * Records the finished run. Offline levels save locally only on improvement; online levels
	 * submit a penalised time. Then the level info is updated in memory and either a rate prompt
	 * (negative ids) or the menu is shown.
	 */
	public static void reachFinish(){
		try{
			// Blocks resetLevel until the finish UI is dismissed.
			resetPermission = false;
			if(!lvl.isOnline){
				// Saves when more coins were taken than stored, or equal coins in less time, or
				// the stored time is below 0.5 (as when it is 0). Example: stored 3 coins in 40 s,
				// run 3 coins in 35 s, so it saves. This must run before lvl.time and lvl.coins
				// are overwritten below.
				if(coinsTaked>lvl.coins||(coinsTaked>=lvl.coins&&lvl.time>timeSpent)||lvl.time<0.5){
					parent.updateLevelInfo(new LevelInformation(lvl.packageNumber,lvl.id,"",coinsTaked,timeSpent));
				}
			}else{//Отправка времени на сервер для построение рейтинга
				try{
					// Example: 50 s with 2 coins missing is sent as 70.
					sendTime(timeSpent+(LevelLoader.MAX_COINS-coinsTaked)*PENALTY_TIME, lvl.id);
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			// Overwrites the in-memory record with this run even when it was not an improvement.
			try{
				lvl.isFinished=true;
				lvl.time=timeSpent;
				lvl.coins=coinsTaked;
				Main.setAdVisibility(View.VISIBLE);
			}catch(Exception e){Log.v("test",e.getMessage());}
			Main.isFinish=true;
			// Negative ids get a rate button and a close button attached to the current scene
			// instead of going straight to the menu.
			if(lvl.id<0){//Показ кнопок оценки игры
				rate=new Sprite(200,90,rateButtonRegion){
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if(pSceneTouchEvent.isActionUp()){
							final Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.sytenia.games.draw_and_ride_lite"));
							parent.startActivity(goToMarket);
						}
						return false;
					}
				};
				// Closing re-enables reset, removes both prompt sprites and then opens the menu.
				cancelRate=new Sprite(600,40,cancelRateButtonRegion){
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if(pSceneTouchEvent.isActionUp()){
							resetPermission = true;
							parent.detachFromScene(rate);
							parent.detachFromScene(cancelRate);
							Main.showMenu();
						}
						return false;
					}
				};
				parent.attachToScene(rate);
				parent.attachToScene(cancelRate);
			}else{
				// No prompt, so reset is allowed again right away.
				resetPermission = true;
				Main.showMenu();
			}
		}catch(Exception e){
			Debug.d(e.getMessage());
		}


	}
	/**
	 * Must be called once before any loadScene, which uses these regions and the background. Each
	 * texture is created, filled from an asset under gfx/ and loaded into the engine's texture
	 * manager; any failure is only logged.
	 */
	public static void CreateControllerTexture(Context context, Engine engine){
		try{
			TextureRegionFactory.setAssetBasePath("gfx/");

			mOnScreenControlTexture_base = new Texture(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mOnScreenControlTexture_knob = new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			mOnScreenControlBaseTextureRegion = TextureRegionFactory.createFromAsset(mOnScreenControlTexture_base, context, "onscreen_control_base.png", 0, 0);
			mOnScreenControlKnobTextureRegion = TextureRegionFactory.createFromAsset(mOnScreenControlTexture_knob, context, "onscreen_control_knob.png", 0, 0);
			mBackgroundTexture=new RepeatingSpriteBackground(Main.CAMERA_WIDTH, Main.CAMERA_HEIGHT, engine.getTextureManager(), new AssetTextureSource(context,"gfx/bgTiled.png"));

			engine.getTextureManager().loadTextures(mOnScreenControlTexture_base);
			engine.getTextureManager().loadTextures(mOnScreenControlTexture_knob);

			rulerTexture=new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			rulerTextureRegion=TextureRegionFactory.createFromAsset(rulerTexture, context, "line.png", 0, 0);

			engine.getTextureManager().loadTextures(rulerTexture);
			rateTexture=new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			rateButtonRegion=TextureRegionFactory.createFromAsset(rateTexture, context, "rate_it.png", 0, 0);
			engine.getTextureManager().loadTextures(rateTexture);
			cancelRateTexture=new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			cancelRateButtonRegion=TextureRegionFactory.createFromAsset(cancelRateTexture, context, "close.png", 0, 0);
			engine.getTextureManager().loadTextures(cancelRateTexture);


			smallButtonTexture=new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			eraserButtonRegion=TextureRegionFactory.createFromAsset(smallButtonTexture, context, "eraser_small.png", 0, 0);

			engine.getTextureManager().loadTextures(smallButtonTexture);
			// The field is reused for the pencil icon; the eraser region keeps its own
			// already-loaded texture.
			smallButtonTexture=new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			pencilButtonRegion=TextureRegionFactory.createFromAsset(smallButtonTexture, context, "pencil_small.png", 0, 0);
			engine.getTextureManager().loadTextures(smallButtonTexture);

			dropTexture=new Texture(256,256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			dropTextureRegion=TextureRegionFactory.createFromAsset(dropTexture, context, "drop.png", 0, 0);
			engine.getTextureManager().loadTextures(dropTexture);

			retryTexture=new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			retryTextureRegion=TextureRegionFactory.createFromAsset(retryTexture, context, "retry.png", 0, 0);

			engine.getTextureManager().loadTextures(retryTexture);
		}catch(Exception e){Log.v("test",e.getMessage());}

	}

	/**
	 * Only the drop type is handled; other obstacle types are silently ignored. The drop is a
	 * translucent sprite with no physics body, added to forbidden so strokes cannot be drawn
	 * through it.
	 */
	private void addResizableObstacle(Scene scene,float x,float y,float xScale, float yScale,int rotation,String type){
		if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_DROP)){
			Sprite drop=new Sprite(x, y,dropTextureRegion);
			drop.setScaleCenter(0, 0);

			// Scales from the top-left corner so the requested width and height are reached; for
			// example, width 422 gives an x scale of 422/211 = 2.
			drop.setScale(xScale/211, yScale/203);
			// Rotates about the centre of the requested size, not of the unscaled texture.
			drop.setRotationCenter(xScale/2, yScale/2);
			drop.setRotation(rotation);
			drop.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			drop.setAlpha(0.2f);
			scene.getFirstChild().attachChild(drop);
			forbidden.add(drop);
			elements.add(drop);
		}

	}
	/**
	 * Adds a level label on the scene's layer and records it for cleanup.
	 */
	private void addText(Scene scene,int x,int y,String value){
		Text tx=new Text(x, y, Main.mScratchFont, value);
		elements.add(tx);
		scene.getLastChild().attachChild(tx);

	}
	/**
	 * Called from the scene timer shortly after load; the world starts with zero gravity so the
	 * level settles before anything falls.
	 */
	public static void setGravity(){
		mPhysicsWorld.setGravity(new Vector2(0, 10));
	}
	/**
	 * Receives the top-left corner already converted from the XML centre. An unknown type throws
	 * and is caught and logged, so one bad entity does not stop loading the rest.
	 */
	private void addEntity(Scene scene, int x, int y, int width, int height,int rotation,String type){
		try{
		// Static body, so it never moves and needs no physics connector, and it is not added to
		// forbidden.
		if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_BOX)){//Это всегда фиксированный бокс
			entity_bar = new Rectangle(x, y, width, height);
			entity_bar.setRotationCenter(width / 2, height / 2);
			entity_bar.setRotation(rotation);
			entity_bar.setColor(red, green, blue);
			scene.getLastChild().attachChild(entity_bar);
			PhysicsFactory.createBoxBody(mPhysicsWorld, this.entity_bar, BodyType.StaticBody, FIXTURE_DEF);
			elements.add(entity_bar);
		}else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_CAR)){
			// Builds the Car created in loadScene at this point; flag, coin and spikes read
			// car.getForbiddenArea.
			car.BuildCar(mPhysicsWorld,scene,x, y);
		}else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_FLAG)){
			Flag flag=new Flag(mPhysicsWorld,scene,x, y,car.getForbiddenArea());
			elements.add(flag.getAllSprites());
		}else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_COIN)){
			Coin coin=new Coin(mPhysicsWorld,scene,x, y,car.getForbiddenArea());
			elements.add(coin.getAllSprites());

		}else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_DYNAMIC_BOX)){//Бокс по правилам
			entity_bar = new Rectangle(x, y, width, height);
			entity_bar.setColor(red, green, blue);
			entity_bar.setRotationCenter(width / 2, height / 2);
			entity_bar.setRotation(rotation);
			scene.getLastChild().attachChild(entity_bar);
			// The connector copies the body's position and rotation back to the rectangle on every
			// step.
			final Body box_body = PhysicsFactory.createBoxBody(mPhysicsWorld, this.entity_bar, BodyType.DynamicBody, FIXTURE_DEF);
			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(entity_bar, box_body, true, true));

			forbidden.add(this.entity_bar);
			elements.add(entity_bar);

		}else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_PLATFORM)){//Бокс по правилам
			// A plank that pivots freely about its centre: a heavy dynamic body pinned to a static
			// anchor.
			Rectangle platform= new Rectangle(x, y, width , height);

			platform.setRotationCenter(width / 2, height / 2);
			platform.setRotation(rotation);
			// The body is created from the rotated rectangle, so the starting angle comes from the
			// XML rotation.
			final Body platform_body = PhysicsFactory.createBoxBody(mPhysicsWorld, platform, BodyType.DynamicBody, FIXTURE_DEF_PLATFORM);
			platform.setColor(red, green, blue);
			scene.getLastChild().attachChild(platform);
			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(platform, platform_body, true, true));

			// A 1×1 static box centred on the platform's centre; it is never attached to the
			// scene, only added to elements for cleanup.
			Rectangle platform_anchor= new Rectangle((float)(x + width/2-0.5), (float)(y + height/2+0.5), 1, 1);
			final Body platform_anchor_body = PhysicsFactory.createBoxBody(mPhysicsWorld, platform_anchor, BodyType.StaticBody, FIXTURE_DEF_PLATFORM);
			RevoluteJointDef revoluteJointDef = new RevoluteJointDef();

			// The joint pivots at the anchor body's position, the platform centre, letting the
			// platform rotate but not fall.
			revoluteJointDef.initialize(platform_anchor_body, platform_body, platform_anchor_body.getPosition());

			mPhysicsWorld.createJoint(revoluteJointDef);
			forbidden.add(platform);
			elements.add(platform);
			elements.add(platform_anchor);

		}else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_SPIKES)){
			Spikes spikes=new Spikes(mPhysicsWorld,scene,x, y,width,car.getForbiddenArea());
			elements.add(spikes.getAllSprites());
		}else throw new IllegalArgumentException(type);
		}catch(Exception e){
			// Unknown types and builder failures end up here.
			Log.w("Error", e.getMessage());
		}
	}

	/**
	 * Rebuilds the whole level; must follow CreateControllerTexture. Order matters: the physics
	 * world must exist before the XML is parsed, because the entity loaders create bodies in it,
	 * and the car object must exist before flag, coin or spikes read its forbidden area.
	 */
	public Scene loadScene() {
		// Frees shapes and physics of a scene previously built by this same instance.
		clearScene();

		try{
			Main.setAdVisibility(View.INVISIBLE);
		}catch(Exception e){Log.v("test",e.getMessage());}
		// Run time is measured from this instant, so timeSpent starts near 0.
		startTime=Main.engine.getSecondsElapsedTotal();
		// One layer; getFirstChild and getLastChild in the builders both reach this layer.
		scene = new Scene(1);
		Main.SceneCode = 3; //Это код для активити чтобы оно знало
		Main.isFinish = false;
		Main.isMenuOpen=false;

		try{

			// Switches audio from menu music to engine sounds at base volume ENGINE.
			if(Main.isMusicOn){
				Main.backgroundSound.pause();
				Main.startEngine.play();
				Main.workEngine.setVolume(ENGINE);
				Main.workEngine.play();
			}
		}catch(Exception e){Log.v("error",e.getLocalizedMessage());}
		scene.setOnSceneTouchListener(this);

		// Every 0.05 s refreshes timeSpent; gravity (0, 10) is set on each tick between 0.2 and
		// 0.8 s, so objects hang still for about 0.2 s after load.
		scene.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				timeSpent = Main.engine.getSecondsElapsedTotal()-startTime;
				if(timeSpent>0.2&&timeSpent<0.8)
					setGravity();
			}
		}));

		// Tool buttons select the touch mode and show the active tool at full alpha, the others at
		// BUTTON_ALPHA; returning true consumes the touch so it does not draw.
		pencilButton=new Sprite(630, 430,pencilButtonRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				isEraseMode=false;
				isLineMode=false;
				pencilButton.setAlpha(1);
				eraserButton.setAlpha(BUTTON_ALPHA);
				ruler.setAlpha(BUTTON_ALPHA);
				return true;
			}
		};


		eraserButton=new Sprite(560, 430,eraserButtonRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				isEraseMode=true;
				isLineMode=false;
				pencilButton.setAlpha(BUTTON_ALPHA);
				ruler.setAlpha(BUTTON_ALPHA);
				eraserButton.setAlpha(1);
				return true;
			}
		};
		ruler=new Sprite(450, 410,rulerTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				isLineMode=true;
				isEraseMode=false;
				pencilButton.setAlpha(BUTTON_ALPHA);
				ruler.setAlpha(1);
				eraserButton.setAlpha(BUTTON_ALPHA);
				return true;
			}
		};
		// Retry rebuilds the level through resetLevel, so it is ignored while resetPermission is
		// false.
		retryButton=new Sprite(690, 5,retryTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				resetLevel();

				return true;
			}
		};
		// This child scene is replaced later by setChildScene with the analog control.
		Scene buttons=new Scene(0);
		scene.setChildScene(buttons);

		pencilButton.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		eraserButton.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		ruler.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		pencilButton.setAlpha(1);
		eraserButton.setAlpha(BUTTON_ALPHA);
		ruler.setAlpha(BUTTON_ALPHA);

		pencilButton.setScale(2);
		eraserButton.setScale(2);
		ruler.setScale(1.3f);

		try{
			scene.setBackground(mBackgroundTexture);
		}catch(Exception e){Log.v("test",e.getMessage());}
		// Created with zero gravity; see the timer above.
		mPhysicsWorld = new PhysicsWorld(new Vector2(0, 0), false);

		car=new Car();
		elements.addAll(car.getAllSprites());

		// The DrawHelper gets this scene and world, so drawn roads become bodies in the current
		// world.
		drawHelper=new DrawHelper(this.scene,mPhysicsWorld);

		final org.anddev.andengine.level.LevelLoader levelLoader = new org.anddev.andengine.level.LevelLoader();


		levelLoader.setAssetBasePath("level/");


		// The root tag is accepted with no action so the parser does not reject it.
		levelLoader.registerEntityLoader("level", new IEntityLoader() {
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
			}


		});

		// Entity coordinates in the XML are centres; width and height default to 0, and type, x
		// and y are required.
		levelLoader.registerEntityLoader(TAG_ENTITY, new IEntityLoader() {
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {

				entity_rotation=SAXUtils.getIntAttribute(pAttributes, TAG_ENTITY_ATTRIBUTE_ROTATION,0);
				entity_x = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_ENTITY_ATTRIBUTE_X);
				entity_y = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_ENTITY_ATTRIBUTE_Y);
				entity_width = SAXUtils.getIntAttribute(pAttributes, TAG_ENTITY_ATTRIBUTE_WIDTH, 0);
				entity_height = SAXUtils.getIntAttribute(pAttributes, TAG_ENTITY_ATTRIBUTE_HEIGHT, 0);
				entity_type = SAXUtils.getAttributeOrThrow(pAttributes, TAG_ENTITY_ATTRIBUTE_TYPE);
				// Converts the centre to a corner with integer division; for example, x 400 and
				// width 101 give 400-50 = 350.
				addEntity(scene, entity_x-entity_width/2,  entity_y-entity_height/2 , entity_width, entity_height,entity_rotation,entity_type);


			}
		});
		levelLoader.registerEntityLoader(TAG_TEXT, new IEntityLoader() {
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
				entity_x = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_ENTITY_ATTRIBUTE_X);
				entity_y = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_ENTITY_ATTRIBUTE_Y);
				final String value = SAXUtils.getAttributeOrThrow(pAttributes, TAG_TEXT_VALUE);
				addText(scene,entity_x,entity_y,value);
			}
		});

		// Obstacle width and height are read as floats and used as the target size of the sprite.
		levelLoader.registerEntityLoader(TAG_OBSTACLE, new IEntityLoader() {
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {

				entity_rotation=SAXUtils.getIntAttribute(pAttributes, TAG_ENTITY_ATTRIBUTE_ROTATION,0);
				entity_x = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_ENTITY_ATTRIBUTE_X);
				entity_y = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_ENTITY_ATTRIBUTE_Y);
				entity_type = SAXUtils.getAttributeOrThrow(pAttributes, TAG_ENTITY_ATTRIBUTE_TYPE);
				entity_xScale = SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_ENTITY_ATTRIBUTE_WIDTH);
				entity_yScale= SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_ENTITY_ATTRIBUTE_HEIGHT);

				addResizableObstacle(scene, entity_x-entity_xScale/2, entity_y-entity_yScale/2, entity_xScale, entity_yScale, entity_rotation, entity_type);

			}
		});
		// Offline levels come from the asset level<id>.lvl under level/; online levels parse the
		// downloaded body text. An IOException is logged and the scene is still returned with what
		// was built.
		try {
			if(!lvl.isOnline){
				levelLoader.loadLevelFromAsset(parent.getApplicationContext(), "level"+lvl.id+".lvl");
			}
			else{
				levelLoader.loadLevelFromStream(new ByteArrayInputStream(lvl.body.toString().getBytes()));
			}
		} catch (final IOException e) {
			Debug.e(e);
		}

		// Horizontal input drives the car: acceleration is 30 times the knob offset, so an offset
		// of 0.5 gives 15. While the knob is off centre the engine plays at four times base
		// volume.
		analogOnScreenControl = new HorizontalAnalogScroll(20, Main.CAMERA_HEIGHT - mOnScreenControlBaseTextureRegion.getHeight()+20, Main.mCamera, mOnScreenControlBaseTextureRegion, mOnScreenControlKnobTextureRegion, 0.1f, new BaseOnScreenControl.IOnScreenControlListener() {
			@Override
			public void onControlChange(final BaseOnScreenControl pBaseOnScreenControl, final float pValueX, final float pValueY) {
				// A zero value means the knob was released, so the next push plays the
				// acceleration sound again.
				if(pValueX!=0){
					car.SetAcceleration(SPEED_NORMALIZER*pValueX);
					if(Main.isMusicOn){
						if(isStart){
							Main.accel.play();
							isStart=false;
						}
						Main.workEngine.setVolume(ENGINE*4);
					}
				}else if(Main.isMusicOn){
					isStart=true;
					Main.workEngine.setVolume(ENGINE);
				}
			}
		});

		analogOnScreenControl.getControlBase().setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		analogOnScreenControl.getControlBase().setAlpha(0.5f);
		// Scaling about (0, 128) keeps the enlarged base anchored at its lower left.
		analogOnScreenControl.getControlBase().setScaleCenter(0, 128);
		analogOnScreenControl.getControlKnob().setScale(1.5f);
		analogOnScreenControl.getControlBase().setScale(1.4f);

		analogOnScreenControl.refreshControlKnobPosition();
		// Buttons are children of the control scene and registered there, so they get touches
		// before the game scene.
		analogOnScreenControl.attachChild(ruler);

		analogOnScreenControl.attachChild(pencilButton);

		analogOnScreenControl.attachChild(eraserButton);

		analogOnScreenControl.attachChild(retryButton);
		analogOnScreenControl.registerTouchArea(ruler);
		analogOnScreenControl.registerTouchArea(pencilButton);
		analogOnScreenControl.registerTouchArea(eraserButton);
		analogOnScreenControl.registerTouchArea(retryButton);

		// Replaces the earlier empty child scene with the control HUD.
		scene.setChildScene(analogOnScreenControl);
		scene.registerUpdateHandler(mPhysicsWorld);
		// Binding keeps move and up events going to the area that got the down event.
		scene.setTouchAreaBindingEnabled(true);
		scene.setOnAreaTouchTraversalFrontToBack();
		// Exposes the scene built last for code that reaches it statically.
		gameScene=scene;
		// The car area joins forbidden only after level load, once BuildCar has run.
		final ArrayList<Sprite> tempCarArea=car.getForbiddenArea();
		for(int i=0; i<tempCarArea.size(); i++){
			forbidden.add(tempCarArea.get(i));
			elements.add(tempCarArea.get(i));
		}
		// Runs last so the HUD sprites are recorded for the next clearScene.
		putAllIntoContainer();

		return scene;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if (mPhysicsWorld != null){
			// The eraser point is drawn up to 90 px above the finger. Near the top edge the shift
			// shrinks to the touch y (a touch at 40 gives shift 40, erasing at 0); near the bottom
			// it becomes the distance to the edge.
			smartShift=FINGER_SHIFT;
			if(pSceneTouchEvent.getY()-smartShift<0)
				smartShift+=(pSceneTouchEvent.getY()-smartShift);
			if((Main.CAMERA_HEIGHT-pSceneTouchEvent.getY())<=smartShift)
				smartShift=(int)(Main.CAMERA_HEIGHT-pSceneTouchEvent.getY());
			if(pSceneTouchEvent.isActionDown()){
				// Only the eraser uses the shifted y; pencil and line points use the raw touch.
				if(isEraseMode){
					drawHelper.stopErasing();//это обязательно
					drawHelper.drawEraser(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()-smartShift);
				}else if(isLineMode){
					drawHelper.stopDrawing();//это обязательно
					drawHelper.drawPencil(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
				}else{
					drawHelper.stopDrawing();//это обязательно
					drawHelper.drawPencil(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
				}
				return true;

			}else if(pSceneTouchEvent.isActionMove()){
				if(isEraseMode){
					drawHelper.erase(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()-smartShift);

				}else if(isLineMode){
					drawHelper.drawStraightLine(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
				}else{
					drawHelper.drawRoad(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),forbidden);
				}
				return true;
			}else if(pSceneTouchEvent.isActionUp()){
				if(isEraseMode)
					drawHelper.stopErasing();
				// A straight line is created only on release, checked against forbidden at the end
				// point.
				if(isLineMode){
					drawHelper.confirmLine(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), forbidden);
					drawHelper.stopDrawing();//это обязательно
				}else{
					drawHelper.stopDrawing();//это обязательно
				}

			}
		}
		// Up events and touches before a world exists return false.
		return false;

	}
}
