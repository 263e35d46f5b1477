// Stand-in for the game engine's entity type (the engine itself is not part of this project).
package org.anddev.andengine.entity;

public interface IEntity {
    float getX();

    float getY();

    void setPosition(float pX, float pY);

    void setColor(float pRed, float pGreen, float pBlue);
}
