// Stand-in for the game engine's animated sprite: one tile of its tiled region, stepping through
// the tiles while animated.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends Sprite {
    private final int mTileCount;
    private long mFrameDuration;
    private float mAnimationSeconds;
    private int mCurrentTileIndex;

    public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
        super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
        mTileCount = pTiledTextureRegion.getTileCount();
    }

    /** Shows each tile for pFrameDurationEach milliseconds, looping. */
    public void animate(final long pFrameDurationEach) {
        mFrameDuration = pFrameDurationEach;
        mAnimationSeconds = 0;
    }

    public int getCurrentTileIndex() { return mCurrentTileIndex; }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        if (mFrameDuration > 0) {
            mAnimationSeconds += pSecondsElapsed;
            mCurrentTileIndex = (int) (mAnimationSeconds * 1000 / mFrameDuration) % mTileCount;
        }
    }
}
