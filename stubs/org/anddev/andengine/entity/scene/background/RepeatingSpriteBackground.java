// Stand-in for the game engine's tiled background: it opens its image and draws nothing.
package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;

public class RepeatingSpriteBackground {
    public RepeatingSpriteBackground(final float pCameraWidth, final float pCameraHeight,
            final TextureManager pTextureManager, final AssetTextureSource pTextureSource) {
        pTextureManager.loadTextures(new Texture(pTextureSource.getWidth(), pTextureSource.getHeight(),
                TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA));
    }
}
