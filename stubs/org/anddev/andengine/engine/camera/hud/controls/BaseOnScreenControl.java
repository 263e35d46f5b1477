// Stand-in for the game engine's on-screen control: a scene with a base and a knob. Touches on
// the base set a value from -1 to 1 on each axis, release re-centres it, and the listener gets the
// value every period.
package org.anddev.andengine.engine.camera.hud.controls;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BaseOnScreenControl extends Scene {
    public interface IOnScreenControlListener {
        void onControlChange(BaseOnScreenControl pBaseOnScreenControl, float pValueX, float pValueY);
    }

    private final Sprite mControlBase, mControlKnob;
    private float mControlValueX, mControlValueY;

    public BaseOnScreenControl(final float pX, final float pY, final Camera pCamera,
            final TextureRegion pControlBaseTextureRegion, final TextureRegion pControlKnobTextureRegion,
            final float pTimeBetweenUpdatesInSeconds, final IOnScreenControlListener pOnScreenControlListener) {
        super(0);
        mControlBase = new Sprite(pX, pY, pControlBaseTextureRegion) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
                    final float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp()) {
                    onUpdateControlKnob(0, 0);
                } else {
                    onUpdateControlKnob(pTouchAreaLocalX / getWidth() * 2 - 1, pTouchAreaLocalY / getHeight() * 2 - 1);
                }
                return true;
            }
        };
        mControlKnob = new Sprite(0, 0, pControlKnobTextureRegion);
        attachChild(mControlBase);
        attachChild(mControlKnob);
        registerTouchArea(mControlBase);
        setTouchAreaBindingEnabled(true);
        refreshControlKnobPosition();
        registerUpdateHandler(new TimerHandler(pTimeBetweenUpdatesInSeconds, true, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                pOnScreenControlListener.onControlChange(BaseOnScreenControl.this, mControlValueX, mControlValueY);
            }
        }));
    }

    public Sprite getControlBase() { return mControlBase; }

    public Sprite getControlKnob() { return mControlKnob; }

    /** Takes the relative position on the base, each axis from -1 to 1. */
    protected void onUpdateControlKnob(final float pRelativeX, final float pRelativeY) {
        mControlValueX = Math.max(-1, Math.min(1, pRelativeX));
        mControlValueY = Math.max(-1, Math.min(1, pRelativeY));
        refreshControlKnobPosition();
    }

    /** Centres the knob on the point of the base that the value points at. */
    public void refreshControlKnobPosition() {
        final float[] point = mControlBase.convertLocalToSceneCoordinates(
                (mControlValueX + 1) / 2 * mControlBase.getWidth(), (mControlValueY + 1) / 2 * mControlBase.getHeight());
        final float[] local = convertSceneToLocalCoordinates(point[0], point[1]);
        mControlKnob.setPosition(local[0] - mControlKnob.getWidth() / 2, local[1] - mControlKnob.getHeight() / 2);
    }
}
