// Stand-in for the game engine's touch options.
package org.anddev.andengine.engine.options;

public class TouchOptions {
    private boolean mRunOnUpdateThread;

    /** When set, touches are handed to the scene in the frame loop instead of at once. */
    public TouchOptions setRunOnUpdateThread(final boolean pRunOnUpdateThread) {
        mRunOnUpdateThread = pRunOnUpdateThread;
        return this;
    }

    public boolean isRunOnUpdateThread() { return mRunOnUpdateThread; }
}
