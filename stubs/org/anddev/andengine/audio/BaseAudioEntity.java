// Stand-in for the game engine's sound and music players: they play nothing, but keep their
// playing state and volume.
package org.anddev.andengine.audio;

public class BaseAudioEntity {
    private boolean mPlaying;
    private float mVolume = 1;

    public void play() { mPlaying = true; }

    public void pause() { mPlaying = false; }

    public void stop() { mPlaying = false; }

    public boolean isPlaying() { return mPlaying; }

    public float getVolume() { return mVolume; }

    public void setVolume(final float pVolume) { mVolume = pVolume; }
}
