// Stand-in for the game engine's texture atlas: it keeps no pixels, but an image placed in it must fit.
package org.anddev.andengine.opengl.texture;

import org.anddev.andengine.opengl.texture.source.AssetTextureSource;

public class Texture {
    private final int mWidth, mHeight;

    public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public int getWidth() { return mWidth; }

    public int getHeight() { return mHeight; }

    public void addTextureSource(final AssetTextureSource pSource, final int pX, final int pY) {
        if (pX < 0 || pY < 0 || pX + pSource.getWidth() > mWidth || pY + pSource.getHeight() > mHeight) {
            throw new IllegalArgumentException("The image does not fit the texture: " + pSource);
        }
    }
}
