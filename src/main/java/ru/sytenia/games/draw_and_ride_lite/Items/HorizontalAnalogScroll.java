package ru.sytenia.games.draw_and_ride_lite.Items;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * The horizontal on-screen control: the knob moves only along x, so the listener always gets a y
 * of 0. DrawHelper moves it aside while drawing and puts it back with setInitialPosition.
 */
public class HorizontalAnalogScroll extends BaseOnScreenControl {

	public HorizontalAnalogScroll(final float pX, final float pY, final Camera pCamera,
			final TextureRegion pControlBaseTextureRegion, final TextureRegion pControlKnobTextureRegion,
			final float pTimeBetweenUpdatesInSeconds, final IOnScreenControlListener pOnScreenControlListener) {
		super(pX, pY, pCamera, pControlBaseTextureRegion, pControlKnobTextureRegion,
				pTimeBetweenUpdatesInSeconds, pOnScreenControlListener);
	}

	@Override
	protected void onUpdateControlKnob(final float pRelativeX, final float pRelativeY) {
		super.onUpdateControlKnob(pRelativeX, 0);
	}

	public void setInitialPosition() {
		setPosition(0, 0);
	}
}
