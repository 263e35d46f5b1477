// Stand-in for the game engine's shape. Collisions are tested on the outlines in scene
// coordinates (separating axes), so position, scale and rotation all count.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObject;

public abstract class Shape extends Entity implements IShape {
    private final BufferObject mVertexBuffer = new BufferObject();

    protected Shape(final float pX, final float pY) {
        super(pX, pY);
    }

    /** The outline's corners in scene coordinates, as x, y pairs. */
    protected abstract float[] getSceneVertices();

    public BufferObject getVertexBuffer() {
        return mVertexBuffer;
    }

    /** Blending only matters when drawing, which this stand-in does not do. */
    @Override
    public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
    }

    @Override
    public boolean contains(final float pX, final float pY) {
        return false;
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
            final float pTouchAreaLocalY) {
        return false;
    }

    @Override
    public boolean collidesWith(final IShape pOtherShape) {
        final float[] mine = getSceneVertices();
        final float[] other = ((Shape) pOtherShape).getSceneVertices();
        return !hasSeparatingAxis(mine, other, mine) && !hasSeparatingAxis(mine, other, other);
    }

    private static boolean hasSeparatingAxis(final float[] pA, final float[] pB, final float[] pEdges) {
        for (int i = 0; i < pEdges.length; i += 2) {
            final float normalX = pEdges[(i + 3) % pEdges.length] - pEdges[i + 1];
            final float normalY = pEdges[i] - pEdges[(i + 2) % pEdges.length];
            final float[] a = project(pA, normalX, normalY);
            final float[] b = project(pB, normalX, normalY);
            if (a[1] < b[0] || b[1] < a[0]) {
                return true;
            }
        }
        return false;
    }

    private static float[] project(final float[] pVertices, final float pAxisX, final float pAxisY) {
        final float[] range = { Float.MAX_VALUE, -Float.MAX_VALUE };
        for (int i = 0; i < pVertices.length; i += 2) {
            final float value = pVertices[i] * pAxisX + pVertices[i + 1] * pAxisY;
            range[0] = Math.min(range[0], value);
            range[1] = Math.max(range[1], value);
        }
        return range;
    }
}
