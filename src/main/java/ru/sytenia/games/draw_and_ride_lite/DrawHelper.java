/*
 * Lets the player draw road lines with a pencil sprite, turns each line into a Box2D line body,
 * and erases lines with an invisible square. A stroke starts with drawPencil, grows through
 * drawRoad calls and ends with stopDrawing. Straight lines are previewed with drawStraightLine and
 * committed by confirmLine, which splits them into ten drawRoad steps. Erasing runs drawEraser,
 * then erase, then stopErasing. The methods share the last point, the single pencil/eraser sprite
 * and linesList, which owns every committed line until erase, clearLines or deleteObject removes
 * it. CreateDrawHelperTexture must run before any drawing.
 */
package ru.sytenia.games.draw_and_ride_lite;

import android.content.Context;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.ArrayList;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.util.Debug;

public class DrawHelper
{
    /**
     * Density 25, elasticity 0 and friction 25, shared by every drawn line body.
     */
    private static final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(25, 0, 25);
	private static final int LINE_SIZE = 2;
	/**
	 * confirmLine splits a straight line into this many drawRoad steps.
	 */
	private static final int SEGMENT_NUMBER = 10;
	/**
	 * The eraser is an ERASER_SIZE by ERASER_SIZE square.
	 */
	private static final int ERASER_SIZE = 20;
	private static final int HALF_PENCIL_SIZE = 8;
	
	private static Texture texture;
    public static TextureRegion pencilTexture;
    
    // ===========================================================
    // Fields
    // ===========================================================
	private float lastPointX = 0;
	/**
	 * A last point of 0,0 means no stroke is in progress; drawRoad and confirmLine check this
	 * through the sum of both coordinates.
	 */
	private float lastPointY = 0;
	private final ArrayList<Line> linesList = new ArrayList<Line>();
	private final PhysicsWorld pWorld;
	private final Scene scene;
	private Sprite pencilAndEraser;
	private Rectangle eraser;
	private Line line;
	/**
	 * Holds only the current straight-line preview, which has no physics body.
	 */
	private Line tempLine = null;

    public DrawHelper(Scene parentScene, PhysicsWorld physicsWorld)
    {
		scene = parentScene;
		pWorld = physicsWorld;
	}

    public static void CreateDrawHelperTexture(Context context, Engine engine)
    {
    	TextureRegionFactory.setAssetBasePath("gfx/");
    	texture = new Texture(16, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        pencilTexture = TextureRegionFactory.createFromAsset(texture, context, "pencil.png", 0, 0);
        engine.getTextureManager().loadTextures(texture);
    }
    
	private static void hideUI(){
		// Moves the analog control to x 1111 while drawing; showUI puts it back at its initial
		// position.
		LevelBuilder.analogOnScreenControl.setPosition(1111, 0);
	}
	
	private static void showUI(){
		LevelBuilder.analogOnScreenControl.setInitialPosition();
	}

    public void drawEraser(float x, float y){
    	hideUI();
    	// A touch at (100,200) places the invisible square at (80,190); erase later positions it
    	// at x - 10, y instead.
    	eraser = new Rectangle(x - ERASER_SIZE, y - ERASER_SIZE/2, ERASER_SIZE, ERASER_SIZE);
    	eraser.setColor(0, 0, 0, 0);
    	// add eraser to scene
    	scene.getLastChild().attachChild(eraser);
    	// draw pencil
    	pencilAndEraser = new Sprite(x, Main.CAMERA_HEIGHT, pencilTexture);
    	scene.getLastChild().attachChild(pencilAndEraser);
    	// repair pencil coordinates:
    	pencilAndEraser.setRotationCenter(HALF_PENCIL_SIZE, pencilAndEraser.getY());
    	pencilAndEraser.setRotation(100 + 105);
        pencilAndEraser.setPosition(x-pencilTexture.getWidth()/2, y - pencilAndEraser.getBaseHeight() + 20);
    }
    
    public void drawPencil(float x, float y){
    	hideUI();
    	// Starts a stroke, so the first drawRoad joins this point to the next one.
    	lastPointX = x;
    	lastPointY = y;
    	// draw pencil
    	pencilAndEraser = new Sprite(x - pencilTexture.getWidth()/2, Main.CAMERA_HEIGHT, pencilTexture);
    	scene.getLastChild().attachChild(pencilAndEraser);
    	// repair pencil coordinates:
    	pencilAndEraser.setRotationCenter(HALF_PENCIL_SIZE, 0);
    	pencilAndEraser.setRotation(10 + 15);
        pencilAndEraser.setPosition(x-pencilTexture.getWidth()/2, y);
    }
    
    public void drawRoad(float x, float y, final ArrayList<IShape> arr){
    	try{
    		boolean isOk = true;
    			for(int i = 0; i < arr.size(); i++){
    			final Shape localShape = (Shape)(arr.get(i)); 
    				// A segment is rejected if its start, end or midpoint falls inside any given
    				// shape. For last (100,100) and new (120,100), the points (100,100), (120,100)
    				// and (110,100) are tested.
    				if(localShape.contains(lastPointX, lastPointY) || localShape.contains(x, y) || localShape.contains((lastPointX + x) * 0.5F, (lastPointY + y) * 0.5F)){
    					isOk = false;
    				}
    			}	
    		
	    	// Skips the segment when no stroke is active, meaning the last point was reset to 0,0.
	    	if(isOk && lastPointX + lastPointY > 0){
	    		linesList.add(drawLine(scene, lastPointX, lastPointY, x, y));
	    	}
	    	
	    	pencilAndEraser.setPosition(x - pencilTexture.getWidth()/2, y);
	    	
	       	// The last point advances even when the segment is rejected, so the next segment
	       	// starts here and leaves a gap.
	       	lastPointX = x;
	    	lastPointY = y;
    	}
    	catch(Exception e){
    		// Any failure is only logged, such as an element of arr that is not a Shape or a
    		// missing pencil sprite. In that case the last point is not updated.
    		Debug.w(e.getMessage());
    	}
    }
    
    public void drawStraightLine(float x, float y){    	
    	// Removes the previous preview, so at most one preview is shown.
    	if(tempLine != null){
    		scene.getLastChild().detachChild(tempLine);
    	}
    		tempLine = new Line(lastPointX, lastPointY, x, y, LINE_SIZE);
        	tempLine.setColor(0, 0, 0, 1);
        	pencilAndEraser.setPosition(x - pencilTexture.getWidth()/2, y);
        	scene.getLastChild().attachChild(tempLine);
    }
    
    public void confirmLine(float x, float y, final ArrayList<IShape> arr){
    	
    	if(lastPointX + lastPointY > 0){
    		// Each drawRoad call moves the last point one interval toward the target. From
    		// (100,50) to (200,50) the interval is -10, so ten segments end at 110, 120, and so on
    		// up to 200, and each one is checked against arr separately.
    		float intervalX = (lastPointX - x)/SEGMENT_NUMBER;
    		float intervalY = (lastPointY - y)/SEGMENT_NUMBER;
    	
    		for(int i = 0; i < SEGMENT_NUMBER; i++){
    			drawRoad(lastPointX - intervalX, lastPointY - intervalY, arr);
    		}
    	}
    	// The preview is detached whether or not any segment was committed.
    	scene.getLastChild().detachChild(tempLine);
    }
        	
    public void stopDrawing(){
    	lastPointX = 0;
    	lastPointY = 0;
    	deleteSprite(pencilAndEraser);
    	showUI();
    }
    
    /**
     * True only when each segment's endpoints lie strictly on opposite sides of the other
     * segment's line. Touching or collinear segments give false. For a from (0,0) to (2,2) and b
     * from (0,2) to (2,0), v1*v2 = -4*4 and v3*v4 = 4*-4, so the result is true.
     */
    private boolean Intersection ( float ax1, float ay1, float ax2, float ay2, float bx1, float by1, float bx2, float by2 )
    {
      float v1, v2, v3, v4;
      v1 = ( bx2 - bx1 ) * ( ay1 - by1 ) - ( by2 - by1 ) * ( ax1 - bx1 );
      v2 = ( bx2 - bx1 ) * ( ay2 - by1 ) - ( by2 - by1 ) * ( ax2 - bx1 );
      v3 = ( ax2 - ax1 ) * ( by1 - ay1 ) - ( ay2 - ay1 ) * ( bx1 - ax1 );
      v4 = ( ax2 - ax1 ) * ( by2 - ay1 ) - ( ay2 - ay1 ) * ( bx2 - ax1 );
      return (( v1 * v2 < 0 ) && ( v3 * v4 < 0 ));
    }
    
    public void erase(float x, float y){
    	eraser.setPosition(x - ERASER_SIZE/2, y);
    	pencilAndEraser.setPosition(x-pencilTexture.getWidth()/2, y - pencilAndEraser.getBaseHeight() + 20);
    	
    	// A line is removed if its first endpoint lies inside the eraser or it crosses any of the
    	// square's four edges.
    	for(int i = 0; i < linesList.size(); i++){
    		Line tempLine = linesList.get(i);
    		float localY1 = eraser.getY();
    		float localY2 = eraser.getY() + ERASER_SIZE;
    		float localX1 = eraser.getX();
    		float localX2 = eraser.getX() + ERASER_SIZE;
    		
    		if(eraser.contains(tempLine.getX1(), tempLine.getY1()) || 
    				Intersection(localX1, localY1, localX2, localY1, tempLine.getX1(), tempLine.getY1(), tempLine.getX2(), tempLine.getY2()) ||
    				Intersection(localX2, localY1, localX2, localY2, tempLine.getX1(), tempLine.getY1(), tempLine.getX2(), tempLine.getY2()) ||
	    			Intersection(localX1, localY2, localX2, localY2, tempLine.getX1(), tempLine.getY1(), tempLine.getX2(), tempLine.getY2()) ||
	        		Intersection(localX1, localY1, localX1, localY2, tempLine.getX1(), tempLine.getY1(), tempLine.getX2(), tempLine.getY2())){
    			deleteObject(scene, linesList.get(i));
        		linesList.remove(i);
        		// Steps back after a removal so the element that shifted into index i is still
        		// checked.
        		i--;
        	} 
    	}
    }
    
    public void stopErasing(){
      	deleteSprite(eraser);
      	deleteSprite(pencilAndEraser);
    }
    
    /**
     * Only detaches the shape from the last layer, with no physics or buffer cleanup.
     */
    private void deleteSprite(final Shape obj){
    	scene.getLastChild().detachChild(obj);
    }
    
    public void clearLines(){
    	for( Line ln :linesList)
        {
    		 deleteObject(scene, ln);
        }
    	// Each line's body and buffer are released in the loop above, so the list is emptied only
    	// afterwards.
    	linesList.clear();
    }
    
    public void deleteObject(Scene scene, IShape obj){
    	// Expects obj to be a Line with a registered connector. The connector is found and
    	// unregistered before its body is destroyed, and the vertex buffer is freed last, after
    	// the line is detached.
    	PhysicsConnector objectPhysicsConnector = pWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(obj);
    	pWorld.unregisterPhysicsConnector(objectPhysicsConnector);
    	pWorld.destroyBody(objectPhysicsConnector.getBody());
    	
    	scene.unregisterTouchArea(obj);
    	scene.getLastChild().detachChild(obj);
    	BufferObjectManager.getActiveInstance().unloadBufferObject(((Line)obj).getVertexBuffer());
    }
       
    private Line drawLine(Scene scene, float x0, float y0, float x1, float y1 ){
    	// The line field keeps only the most recently created line; the returned reference is what
    	// callers store.
    	line = new Line(x0, y0, x1, y1, LINE_SIZE);
    	line.setColor(0, 0, 0);
    	// add new line to scene
    	scene.getLastChild().attachChild(line);
    	// create physical body
    	final Body physicLine = PhysicsFactory.createLineBody(pWorld, line, FIXTURE_DEF);
    	// register physics connector
    	pWorld.registerPhysicsConnector(new PhysicsConnector(line, physicLine, false, false));
    	return line;
    }
}
