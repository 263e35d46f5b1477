// Stand-in for the game engine's line from (x1, y1) to (x2, y2).
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

public class Line extends Shape {
    private final float mX2, mY2;

    /**
     * The line width is ignored in this stub, whereas the engine's Line keeps it for drawing.
     */
    public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth) {
        super(pX1, pY1);
        mX2 = pX2;
        mY2 = pY2;
    }

    public float getX1() { return mX; }

    public float getY1() { return mY; }

    public float getX2() { return mX2; }

    public float getY2() { return mY2; }

    @Override
    protected float[] getSceneVertices() {
        final float[] start = convertLocalToSceneCoordinates(0, 0);
        final float[] end = convertLocalToSceneCoordinates(mX2 - mX, mY2 - mY);
        return new float[] { start[0], start[1], end[0], end[1] };
    }
}
