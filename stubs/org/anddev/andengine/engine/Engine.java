// Stand-in for the game engine: 60 frames a second on the main Looper while started, each adding
// its seconds to the total and updating the scene; touches on the render view go to the scene in
// camera coordinates. It draws nothing.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine implements View.OnTouchListener {
    private static final long FRAME_MILLIS = 1000 / 60;

    private final EngineOptions mEngineOptions;
    /**
     * Frames and touches queued for the frame loop run on the main Looper in this stub, whereas
     * the engine's Engine runs its updates on a separate update thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final SoundManager mSoundManager = new SoundManager();
    private final MusicManager mMusicManager = new MusicManager();
    private Scene mScene;
    private boolean mRunning;
    private long mLastTickMillis;
    private float mSecondsElapsedTotal;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            final long now = SystemClock.uptimeMillis();
            onUpdate((now - mLastTickMillis) / 1000f);
            mLastTickMillis = now;
            if (mRunning) {
                mHandler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public Engine(final EngineOptions pEngineOptions) {
        mEngineOptions = pEngineOptions;
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mLastTickMillis = SystemClock.uptimeMillis();
            mHandler.postDelayed(mFrame, FRAME_MILLIS);
        }
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
    }

    public boolean isRunning() { return mRunning; }

    protected void onUpdate(final float pSecondsElapsed) {
        mSecondsElapsedTotal += pSecondsElapsed;
        for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
            handler.onUpdate(pSecondsElapsed);
        }
        if (mScene != null) {
            mScene.onUpdate(pSecondsElapsed);
        }
    }

    public float getSecondsElapsedTotal() { return mSecondsElapsedTotal; }

    public void clearUpdateHandlers() { mUpdateHandlers.clear(); }

    public Scene getScene() { return mScene; }

    public void setScene(final Scene pScene) { mScene = pScene; }

    public Camera getCamera() { return mEngineOptions.getCamera(); }

    public TextureManager getTextureManager() { return mTextureManager; }

    public FontManager getFontManager() { return mFontManager; }

    public SoundManager getSoundManager() { return mSoundManager; }

    public MusicManager getMusicManager() { return mMusicManager; }

    /** Maps the view's pixels onto the camera and hands the touch to the scene. */
    @Override
    public boolean onTouch(final View pView, final MotionEvent pEvent) {
        final Camera camera = getCamera();
        final float x = camera.getMinX() + pEvent.getX() * camera.getWidth() / Math.max(1, pView.getWidth());
        final float y = camera.getMinY() + pEvent.getY() * camera.getHeight() / Math.max(1, pView.getHeight());
        final TouchEvent touchEvent = new TouchEvent(pEvent.getActionMasked(), x, y);
        final Runnable delivery = new Runnable() {
            @Override
            public void run() {
                if (mScene != null) {
                    mScene.onSceneTouchEvent(touchEvent);
                }
            }
        };
        if (mEngineOptions.getTouchOptions().isRunOnUpdateThread()) {
            mHandler.post(delivery);
        } else {
            delivery.run();
        }
        return true;
    }
}
