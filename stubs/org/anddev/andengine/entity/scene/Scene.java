// Stand-in for the game engine's scene: layers, touch areas, a touch listener and a child scene.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.Collections;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.RepeatingSpriteBackground;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
    public interface ITouchArea {
        boolean contains(float pX, float pY);

        float[] convertSceneToLocalCoordinates(float pX, float pY);

        boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }

    public interface IOnSceneTouchListener {
        boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
    }

    private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
    private IOnSceneTouchListener mOnSceneTouchListener;
    private boolean mTouchAreaBindingEnabled, mOnAreaTouchTraversalFrontToBack;
    private ITouchArea mBoundTouchArea;
    private Scene mParentScene, mChildScene;
    private boolean mChildSceneModalUpdate, mChildSceneModalTouch;

    public Scene(final int pLayerCount) {
        for (int i = 0; i < pLayerCount; i++) {
            attachChild(new Entity());
        }
    }

    /** The background only matters when drawing, which this stand-in does not do. */
    public void setBackground(final RepeatingSpriteBackground pBackground) {
    }

    /**
     * The flag is ignored in this stub, whereas the engine's Scene uses it to decide whether to
     * draw the background.
     */
    public void setBackgroundEnabled(final boolean pEnabled) {
    }

    public void registerTouchArea(final ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }

    public boolean unregisterTouchArea(final ITouchArea pTouchArea) { return mTouchAreas.remove(pTouchArea); }

    public void clearTouchAreas() { mTouchAreas.clear(); }

    public void setOnSceneTouchListener(final IOnSceneTouchListener pListener) { mOnSceneTouchListener = pListener; }

    /** With binding, move and up events go to the area that took the down event. */
    public void setTouchAreaBindingEnabled(final boolean pEnabled) { mTouchAreaBindingEnabled = pEnabled; }

    /** Touch areas are offered the event last registered first. */
    public void setOnAreaTouchTraversalFrontToBack() { mOnAreaTouchTraversalFrontToBack = true; }

    public Scene getChildScene() { return mChildScene; }

    public void setChildScene(final Scene pChildScene) { setChildScene(pChildScene, false, false, false); }

    /** The child scene is drawn over this one whatever pModalDraw says. A modal update pauses this scene's own updates, a modal touch keeps touches from it. */
    public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate,
            final boolean pModalTouch) {
        pChildScene.mParentScene = this;
        mChildScene = pChildScene;
        mChildSceneModalUpdate = pModalUpdate;
        mChildSceneModalTouch = pModalTouch;
    }

    public void clearChildScene() {
        if (mChildScene != null) {
            mChildScene.mParentScene = null;
            mChildScene = null;
        }
    }

    /** Closes this scene's child scene and, if this scene is a child scene, this scene too. */
    public void back() {
        clearChildScene();
        if (mParentScene != null) {
            mParentScene.clearChildScene();
        }
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        final Scene childScene = mChildScene;
        if (childScene == null || !mChildSceneModalUpdate) {
            super.onUpdate(pSecondsElapsed);
        }
        if (childScene != null) {
            childScene.onUpdate(pSecondsElapsed);
        }
    }

    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        final Scene childScene = mChildScene;
        if (childScene != null && (childScene.onSceneTouchEvent(pSceneTouchEvent) || mChildSceneModalTouch)) {
            return true;
        }
        if (mTouchAreaBindingEnabled && mBoundTouchArea != null && !pSceneTouchEvent.isActionDown()) {
            final ITouchArea boundTouchArea = mBoundTouchArea;
            if (pSceneTouchEvent.isActionUp()) {
                mBoundTouchArea = null;
            }
            if (onAreaTouchEvent(boundTouchArea, pSceneTouchEvent)) {
                return true;
            }
        } else {
            final ArrayList<ITouchArea> touchAreas = new ArrayList<ITouchArea>(mTouchAreas);
            if (mOnAreaTouchTraversalFrontToBack) {
                Collections.reverse(touchAreas);
            }
            for (final ITouchArea touchArea : touchAreas) {
                if (touchArea.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())
                        && onAreaTouchEvent(touchArea, pSceneTouchEvent)) {
                    if (mTouchAreaBindingEnabled && pSceneTouchEvent.isActionDown()) {
                        mBoundTouchArea = touchArea;
                    }
                    return true;
                }
            }
        }
        return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
    }

    protected boolean onAreaTouchEvent(final ITouchArea pTouchArea, final TouchEvent pSceneTouchEvent) {
        final float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
        return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
    }
}
