// Stand-in for the game engine's colour decorator: holds an item and colours it while it is pressed.
package org.anddev.andengine.entity.scene.menu.item.decorator;

import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.shape.RectangularShape;

public class ColorMenuItemDecorator extends RectangularShape implements IMenuItem {
    private final IMenuItem mMenuItem;
    private final float[] mSelectedColor, mUnselectedColor;

    public ColorMenuItemDecorator(final IMenuItem pMenuItem, final float pSelectedRed, final float pSelectedGreen,
            final float pSelectedBlue, final float pUnselectedRed, final float pUnselectedGreen,
            final float pUnselectedBlue) {
        super(0, 0, pMenuItem.getWidth(), pMenuItem.getHeight());
        mMenuItem = pMenuItem;
        mSelectedColor = new float[] { pSelectedRed, pSelectedGreen, pSelectedBlue };
        mUnselectedColor = new float[] { pUnselectedRed, pUnselectedGreen, pUnselectedBlue };
        attachChild(pMenuItem);
        onUnselected();
    }

    @Override
    public int getID() { return mMenuItem.getID(); }

    @Override
    public void onSelected() {
        mMenuItem.setColor(mSelectedColor[0], mSelectedColor[1], mSelectedColor[2]);
        mMenuItem.onSelected();
    }

    @Override
    public void onUnselected() {
        mMenuItem.setColor(mUnselectedColor[0], mUnselectedColor[1], mUnselectedColor[2]);
        mMenuItem.onUnselected();
    }
}
