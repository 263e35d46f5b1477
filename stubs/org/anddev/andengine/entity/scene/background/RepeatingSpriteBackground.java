// Stand-in for the game engine's tiled background: its image source has opened the asset, and
// nothing is drawn.
package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;

public class RepeatingSpriteBackground {
    public RepeatingSpriteBackground(final float pCameraWidth, final float pCameraHeight,
            final TextureManager pTextureManager, final AssetTextureSource pTextureSource) {
    }
}
