// Stand-in for the game engine's menu item.
package org.anddev.andengine.entity.scene.menu.item;

import org.anddev.andengine.entity.shape.IShape;

public interface IMenuItem extends IShape {
    int getID();

    float getWidth();

    float getHeight();

    void onSelected();

    void onUnselected();
}
