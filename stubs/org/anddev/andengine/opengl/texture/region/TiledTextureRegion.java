// Stand-in for the game engine's tiled region: the region split into columns and rows of tiles.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TiledTextureRegion extends TextureRegion {
    private final int mTileColumns, mTileRows;

    public TiledTextureRegion(final Texture pTexture, final int pX, final int pY, final int pWidth,
            final int pHeight, final int pTileColumns, final int pTileRows) {
        super(pTexture, pX, pY, pWidth, pHeight);
        mTileColumns = pTileColumns;
        mTileRows = pTileRows;
    }

    public int getTileWidth() { return getWidth() / mTileColumns; }

    public int getTileHeight() { return getHeight() / mTileRows; }
}
