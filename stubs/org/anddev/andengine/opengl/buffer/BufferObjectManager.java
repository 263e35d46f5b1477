// Stand-in for the game engine's buffer manager. Nothing is on a GPU, so unloading has nothing to free.
package org.anddev.andengine.opengl.buffer;

public class BufferObjectManager {
    private static final BufferObjectManager INSTANCE = new BufferObjectManager();

    public static BufferObjectManager getActiveInstance() {
        return INSTANCE;
    }

    public void unloadBufferObject(final BufferObject pBufferObject) {
    }
}
