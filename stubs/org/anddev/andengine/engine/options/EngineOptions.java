// Stand-in for the game engine's options.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
    public enum ScreenOrientation {
        LANDSCAPE, PORTRAIT
    }

    private final Camera mCamera;
    private final TouchOptions mTouchOptions = new TouchOptions();

    /** The orientation is fixed by the manifest; sound and music need no set-up here. */
    public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation,
            final RatioResolutionPolicy pResolutionPolicy, final Camera pCamera) {
        mCamera = pCamera;
    }

    public Camera getCamera() { return mCamera; }

    public TouchOptions getTouchOptions() { return mTouchOptions; }

    public EngineOptions setNeedsSound(final boolean pNeedsSound) { return this; }

    public EngineOptions setNeedsMusic(final boolean pNeedsMusic) { return this; }
}
