// Stand-in for the game engine's texture manager: nothing is drawn, so no texture goes to a GPU.
package org.anddev.andengine.opengl.texture;

public class TextureManager {
    public void loadTextures(final Texture... pTextures) {
    }
}
