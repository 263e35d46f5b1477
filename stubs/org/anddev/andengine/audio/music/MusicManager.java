// Stand-in for the game engine's music manager: the players it hands out need no shared state.
package org.anddev.andengine.audio.music;

public class MusicManager {
}
