// Stand-in for the game engine's music player. Like the media player under it, a stopped player
// must be prepared again before it plays.
package org.anddev.andengine.audio.music;

import org.anddev.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
    private boolean mStopped;

    /** Nothing is played, so there is nothing to loop. */
    public void setLooping(final boolean pLooping) {
    }

    @Override
    public void play() {
        if (mStopped) {
            throw new IllegalStateException();
        }
        super.play();
    }

    @Override
    public void stop() {
        mStopped = true;
        super.stop();
    }
}
