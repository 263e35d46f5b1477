// Stand-in for the game engine's entity modifier: changes an entity over time.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

public interface IEntityModifier {
    /** Returns the seconds it used of pSecondsElapsed. */
    float onUpdate(float pSecondsElapsed, Entity pEntity);

    boolean isFinished();
}
