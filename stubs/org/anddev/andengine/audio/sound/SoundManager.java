// Stand-in for the game engine's sound manager: the sounds it hands out need no shared state.
package org.anddev.andengine.audio.sound;

public class SoundManager {
}
