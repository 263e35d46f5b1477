// Stand-in for the game engine's texture region: a rectangle of a texture.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegion implements Cloneable {
    private int mWidth, mHeight;

    /**
     * The texture and the position in it are ignored here; the engine's region keeps both.
     */
    public TextureRegion(final Texture pTexture, final int pX, final int pY, final int pWidth, final int pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public int getWidth() { return mWidth; }

    public void setWidth(final int pWidth) { mWidth = pWidth; }

    public int getHeight() { return mHeight; }

    @Override
    public TextureRegion clone() {
        try {
            return (TextureRegion) super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
