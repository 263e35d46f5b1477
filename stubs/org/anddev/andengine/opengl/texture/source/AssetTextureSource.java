// Stand-in for the game engine's image source: reads the PNG asset's size from its header.
package org.anddev.andengine.opengl.texture.source;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;

public class AssetTextureSource {
    private final String mAssetPath;
    private final int mWidth, mHeight;

    public AssetTextureSource(final Context pContext, final String pAssetPath) {
        mAssetPath = pAssetPath;
        try (DataInputStream in = new DataInputStream(pContext.getAssets().open(pAssetPath))) {
            // 8 bytes of signature, then the IHDR chunk's length and type, then width and height.
            in.skipBytes(16);
            mWidth = in.readInt();
            mHeight = in.readInt();
        } catch (final IOException e) {
            throw new IllegalArgumentException("Cannot open the image " + pAssetPath, e);
        }
    }

    public int getWidth() { return mWidth; }

    public int getHeight() { return mHeight; }

    @Override
    public String toString() { return mAssetPath + " (" + mWidth + "x" + mHeight + ")"; }
}
