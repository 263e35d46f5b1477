// Stand-in for the game engine's shape type: an entity that can be touched and collide.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;

public interface IShape extends IEntity, ITouchArea {
    boolean collidesWith(IShape pOtherShape);

    void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction);
}
