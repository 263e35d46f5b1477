// Stand-in for the game engine's modifiers that run over a duration, from a start to an end value.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

public abstract class DurationEntityModifier implements IEntityModifier {
    private final float mDuration;
    private float mSecondsElapsed;

    protected DurationEntityModifier(final float pDuration) {
        mDuration = pDuration;
    }

    protected abstract void onSetValues(Entity pEntity, float pPercentageDone);

    @Override
    public float onUpdate(final float pSecondsElapsed, final Entity pEntity) {
        final float used = Math.min(pSecondsElapsed, mDuration - mSecondsElapsed);
        mSecondsElapsed += used;
        onSetValues(pEntity, mDuration > 0 ? mSecondsElapsed / mDuration : 1);
        return used;
    }

    @Override
    public boolean isFinished() {
        return mSecondsElapsed >= mDuration;
    }
}
