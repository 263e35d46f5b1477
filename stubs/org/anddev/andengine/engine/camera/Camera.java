// Stand-in for the game engine's camera: the part of the scene that fills the render view.
package org.anddev.andengine.engine.camera;

public class Camera {
    private final float mMinX, mMinY, mWidth, mHeight;

    public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
        mMinX = pX;
        mMinY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getMinX() { return mMinX; }

    public float getMinY() { return mMinY; }

    public float getWidth() { return mWidth; }

    public float getHeight() { return mHeight; }
}
