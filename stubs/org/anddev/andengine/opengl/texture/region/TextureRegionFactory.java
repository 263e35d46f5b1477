// Stand-in for the game engine's region factory: places a PNG asset in a texture at x, y.
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;

public class TextureRegionFactory {
    private static String sAssetBasePath = "";

    /**
     * Any path is stored as given in this stub, unlike the engine, which throws
     * IllegalArgumentException unless it is empty or ends with a slash.
     */
    public static void setAssetBasePath(final String pAssetBasePath) { sAssetBasePath = pAssetBasePath; }

    public static TextureRegion createFromAsset(final Texture pTexture, final Context pContext,
            final String pAssetPath, final int pX, final int pY) {
        final AssetTextureSource source = place(pTexture, pContext, pAssetPath, pX, pY);
        return new TextureRegion(pTexture, pX, pY, source.getWidth(), source.getHeight());
    }

    public static TiledTextureRegion createTiledFromAsset(final Texture pTexture, final Context pContext,
            final String pAssetPath, final int pX, final int pY, final int pTileColumns, final int pTileRows) {
        final AssetTextureSource source = place(pTexture, pContext, pAssetPath, pX, pY);
        return new TiledTextureRegion(pTexture, pX, pY, source.getWidth(), source.getHeight(), pTileColumns, pTileRows);
    }

    private static AssetTextureSource place(final Texture pTexture, final Context pContext,
            final String pAssetPath, final int pX, final int pY) {
        final AssetTextureSource source = new AssetTextureSource(pContext, sAssetBasePath + pAssetPath);
        pTexture.addTextureSource(source, pX, pY);
        return source;
    }
}
