// Stand-in for the game engine's entity: position, rotation and scale relative to the parent,
// colour, children, update handlers and modifiers. It draws nothing.
package org.anddev.andengine.entity;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {
    protected float mX, mY;
    protected float mRotation, mRotationCenterX, mRotationCenterY;
    protected float mScaleX = 1, mScaleY = 1, mScaleCenterX, mScaleCenterY;
    protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
    private Entity mParent;
    private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

    public Entity() {
    }

    public Entity(final float pX, final float pY) {
        mX = pX;
        mY = pY;
    }

    public float getX() { return mX; }

    public float getY() { return mY; }

    public void setPosition(final float pX, final float pY) {
        mX = pX;
        mY = pY;
    }

    public float getRotation() { return mRotation; }

    public void setRotation(final float pRotation) { mRotation = pRotation; }

    public void setRotationCenter(final float pX, final float pY) {
        mRotationCenterX = pX;
        mRotationCenterY = pY;
    }

    public void setRotationCenterX(final float pX) { mRotationCenterX = pX; }

    public void setRotationCenterY(final float pY) { mRotationCenterY = pY; }

    public void setScale(final float pScale) { setScale(pScale, pScale); }

    public void setScale(final float pScaleX, final float pScaleY) {
        mScaleX = pScaleX;
        mScaleY = pScaleY;
    }

    public void setScaleCenter(final float pX, final float pY) {
        mScaleCenterX = pX;
        mScaleCenterY = pY;
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        setColor(pRed, pGreen, pBlue);
        mAlpha = pAlpha;
    }

    public float getAlpha() { return mAlpha; }

    public void setAlpha(final float pAlpha) { mAlpha = pAlpha; }

    public Entity getParent() { return mParent; }

    public void attachChild(final IEntity pEntity) {
        final Entity child = (Entity) pEntity;
        child.mParent = this;
        mChildren.add(child);
    }

    public boolean detachChild(final IEntity pEntity) {
        final boolean removed = mChildren.remove(pEntity);
        if (removed) {
            ((Entity) pEntity).mParent = null;
        }
        return removed;
    }

    public int getChildCount() { return mChildren.size(); }

    public Entity getChild(final int pIndex) { return mChildren.get(pIndex); }

    public Entity getFirstChild() { return mChildren.isEmpty() ? null : mChildren.get(0); }

    public Entity getLastChild() { return mChildren.isEmpty() ? null : mChildren.get(mChildren.size() - 1); }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }

    public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) { return mUpdateHandlers.remove(pUpdateHandler); }

    public void clearUpdateHandlers() { mUpdateHandlers.clear(); }

    public void registerEntityModifier(final IEntityModifier pEntityModifier) { mEntityModifiers.add(pEntityModifier); }

    public void clearEntityModifiers() { mEntityModifiers.clear(); }

    /** Runs the update handlers, then the modifiers, then the children. Any of them may change these lists. */
    public void onUpdate(final float pSecondsElapsed) {
        for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
            if (mUpdateHandlers.contains(handler)) {
                handler.onUpdate(pSecondsElapsed);
            }
        }
        for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(mEntityModifiers)) {
            modifier.onUpdate(pSecondsElapsed, this);
            if (modifier.isFinished()) {
                mEntityModifiers.remove(modifier);
            }
        }
        for (final Entity child : new ArrayList<Entity>(mChildren)) {
            child.onUpdate(pSecondsElapsed);
        }
    }

    /**
     * In this stub reset only resets the update handlers, while the engine's Entity.reset also
     * puts position, rotation, scale and colour back and resets the entity's modifiers and
     * children.
     */
    public void reset() {
        for (final IUpdateHandler handler : mUpdateHandlers) {
            handler.reset();
        }
    }

    /** Local coordinates are scaled about the scale centre, rotated about the rotation centre, then moved by x, y. */
    public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
        final float[] point = { pX, pY };
        for (Entity entity = this; entity != null; entity = entity.mParent) {
            final float x = entity.mScaleCenterX + (point[0] - entity.mScaleCenterX) * entity.mScaleX - entity.mRotationCenterX;
            final float y = entity.mScaleCenterY + (point[1] - entity.mScaleCenterY) * entity.mScaleY - entity.mRotationCenterY;
            final double angle = Math.toRadians(entity.mRotation);
            point[0] = (float) (x * Math.cos(angle) - y * Math.sin(angle)) + entity.mRotationCenterX + entity.mX;
            point[1] = (float) (x * Math.sin(angle) + y * Math.cos(angle)) + entity.mRotationCenterY + entity.mY;
        }
        return point;
    }

    public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
        final float[] point = mParent == null ? new float[] { pX, pY } : mParent.convertSceneToLocalCoordinates(pX, pY);
        final float x = point[0] - mX - mRotationCenterX;
        final float y = point[1] - mY - mRotationCenterY;
        final double angle = Math.toRadians(mRotation);
        final float rotatedX = (float) (x * Math.cos(angle) + y * Math.sin(angle)) + mRotationCenterX;
        final float rotatedY = (float) (-x * Math.sin(angle) + y * Math.cos(angle)) + mRotationCenterY;
        point[0] = mScaleCenterX + (rotatedX - mScaleCenterX) / mScaleX;
        point[1] = mScaleCenterY + (rotatedY - mScaleCenterY) / mScaleY;
        return point;
    }
}
