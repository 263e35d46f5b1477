// Stand-in for the game engine's menu scene: its items stand in a centred column, and releasing
// one calls the listener.
package org.anddev.andengine.entity.scene.menu;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.input.touch.TouchEvent;

public class MenuScene extends Scene {
    public interface IOnMenuItemClickListener {
        boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
    }

    private final Camera mCamera;
    private final ArrayList<IMenuItem> mMenuItems = new ArrayList<IMenuItem>();
    private IOnMenuItemClickListener mOnMenuItemClickListener;

    public MenuScene(final Camera pCamera) {
        super(1);
        mCamera = pCamera;
    }

    public void addMenuItem(final IMenuItem pMenuItem) {
        mMenuItems.add(pMenuItem);
        getLastChild().attachChild(pMenuItem);
        registerTouchArea(pMenuItem);
    }

    public void setOnMenuItemClickListener(final IOnMenuItemClickListener pListener) {
        mOnMenuItemClickListener = pListener;
    }

    /** Places the items in a column in the middle of the camera. */
    public void buildAnimations() {
        float height = 0;
        for (final IMenuItem item : mMenuItems) {
            height += item.getHeight();
        }
        float y = (mCamera.getHeight() - height) / 2;
        for (final IMenuItem item : mMenuItems) {
            item.setPosition((mCamera.getWidth() - item.getWidth()) / 2, y);
            y += item.getHeight();
        }
    }

    @Override
    protected boolean onAreaTouchEvent(final ITouchArea pTouchArea, final TouchEvent pSceneTouchEvent) {
        final IMenuItem item = (IMenuItem) pTouchArea;
        // Only press and release are handled in this stub, unlike AndEngine, where a move also
        // selects the touched item and unselects the one selected before, and a cancel unselects
        // it.
        if (pSceneTouchEvent.isActionDown()) {
            item.onSelected();
        } else if (pSceneTouchEvent.isActionUp()) {
            item.onUnselected();
            final float[] local = item.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
            return mOnMenuItemClickListener != null
                    && mOnMenuItemClickListener.onMenuItemClicked(this, item, local[0], local[1]);
        }
        return true;
    }
}
