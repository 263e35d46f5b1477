// Stand-in for the game engine's scale change.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

public class ScaleModifier extends DurationEntityModifier {
    private final float mFromScaleX, mToScaleX, mFromScaleY, mToScaleY;

    public ScaleModifier(final float pDuration, final float pFromScaleX, final float pToScaleX,
            final float pFromScaleY, final float pToScaleY) {
        super(pDuration);
        mFromScaleX = pFromScaleX;
        mToScaleX = pToScaleX;
        mFromScaleY = pFromScaleY;
        mToScaleY = pToScaleY;
    }

    @Override
    protected void onSetValues(final Entity pEntity, final float pPercentageDone) {
        pEntity.setScale(mFromScaleX + (mToScaleX - mFromScaleX) * pPercentageDone,
                mFromScaleY + (mToScaleY - mFromScaleY) * pPercentageDone);
    }
}
