// Stand-in for the game engine's update handler: called once a frame with the frame's seconds.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
