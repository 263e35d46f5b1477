// Stand-in for the game engine's music player.
package org.anddev.andengine.audio.music;

import org.anddev.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
    private boolean mLooping;

    public void setLooping(final boolean pLooping) { mLooping = pLooping; }

    public boolean isLooping() { return mLooping; }
}
