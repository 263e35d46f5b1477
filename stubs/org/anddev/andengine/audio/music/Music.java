// Stand-in for the game engine's music player.
package org.anddev.andengine.audio.music;

import org.anddev.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
    /** Nothing is played, so there is nothing to loop. */
    public void setLooping(final boolean pLooping) {
    }
}
