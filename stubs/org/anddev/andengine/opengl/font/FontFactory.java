// Stand-in for the game engine's font factory: opens the font asset, so a missing one fails here.
package org.anddev.andengine.opengl.font;

import android.content.Context;

import java.io.IOException;

import org.anddev.andengine.opengl.texture.Texture;

public class FontFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath) { sAssetBasePath = pAssetBasePath; }

    public static Font createFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath,
            final float pSize, final boolean pAntiAlias, final int pColor) {
        try {
            pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
        } catch (final IOException e) {
            throw new IllegalArgumentException("Cannot open the font " + pAssetPath, e);
        }
        return new Font(pSize);
    }
}
