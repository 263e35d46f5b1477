// Stand-in for the game engine's touch event, in scene coordinates.
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
    private final int mAction;
    private final float mX, mY;

    public TouchEvent(final int pAction, final float pX, final float pY) {
        mAction = pAction;
        mX = pX;
        mY = pY;
    }

    public float getX() { return mX; }

    public float getY() { return mY; }

    public int getAction() { return mAction; }

    public boolean isActionDown() { return mAction == MotionEvent.ACTION_DOWN; }

    public boolean isActionUp() { return mAction == MotionEvent.ACTION_UP; }

    public boolean isActionMove() { return mAction == MotionEvent.ACTION_MOVE; }
}
