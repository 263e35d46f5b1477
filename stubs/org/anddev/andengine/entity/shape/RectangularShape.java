// Stand-in for the game engine's rectangular shape; it rotates and scales about its centre unless told otherwise.
package org.anddev.andengine.entity.shape;

public abstract class RectangularShape extends Shape {
    protected float mWidth, mHeight;
    private final float mBaseWidth, mBaseHeight;

    protected RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY);
        mWidth = mBaseWidth = pWidth;
        mHeight = mBaseHeight = pHeight;
        setRotationCenter(pWidth / 2, pHeight / 2);
        setScaleCenter(pWidth / 2, pHeight / 2);
    }

    public float getWidth() { return mWidth; }

    public float getHeight() { return mHeight; }

    public float getBaseWidth() { return mBaseWidth; }

    public float getBaseHeight() { return mBaseHeight; }

    public float getWidthScaled() { return mWidth * mScaleX; }

    public float getHeightScaled() { return mHeight * mScaleY; }

    @Override
    protected float[] getSceneVertices() {
        final float[] vertices = new float[8];
        final float[][] corners = { { 0, 0 }, { mWidth, 0 }, { mWidth, mHeight }, { 0, mHeight } };
        for (int i = 0; i < 4; i++) {
            System.arraycopy(convertLocalToSceneCoordinates(corners[i][0], corners[i][1]), 0, vertices, 2 * i, 2);
        }
        return vertices;
    }

    @Override
    public boolean contains(final float pX, final float pY) {
        final float[] local = convertSceneToLocalCoordinates(pX, pY);
        return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
    }
}
