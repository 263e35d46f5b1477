// Stand-in for the game engine's sequence: runs its modifiers one after the other.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

public class SequenceEntityModifier implements IEntityModifier {
    private final IEntityModifier[] mModifiers;
    private int mCurrent;

    public SequenceEntityModifier(final IEntityModifier... pModifiers) {
        mModifiers = pModifiers;
    }

    @Override
    public float onUpdate(final float pSecondsElapsed, final Entity pEntity) {
        float used = 0;
        while (!isFinished() && (used < pSecondsElapsed || used == 0)) {
            used += mModifiers[mCurrent].onUpdate(pSecondsElapsed - used, pEntity);
            if (mModifiers[mCurrent].isFinished()) {
                mCurrent++;
            } else {
                break;
            }
        }
        return used;
    }

    @Override
    public boolean isFinished() {
        return mCurrent >= mModifiers.length;
    }
}
