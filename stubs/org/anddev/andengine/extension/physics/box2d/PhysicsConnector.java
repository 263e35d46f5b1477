// Stand-in for the physics extension's connector: moves a shape to follow its body each step.
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.shape.Shape;

public class PhysicsConnector {
    private final IShape mShape;
    private final Body mBody;
    private final boolean mUpdatePosition, mUpdateRotation;

    public PhysicsConnector(final IShape pShape, final Body pBody, final boolean pUpdatePosition,
            final boolean pUpdateRotation) {
        mShape = pShape;
        mBody = pBody;
        mUpdatePosition = pUpdatePosition;
        mUpdateRotation = pUpdateRotation;
    }

    public IShape getShape() { return mShape; }

    public Body getBody() { return mBody; }

    /** The body's position is the shape's centre. */
    void onUpdate() {
        if (mUpdatePosition) {
            final RectangularShape shape = (RectangularShape) mShape;
            final Vector2 position = mBody.getPosition();
            shape.setPosition(position.x * PhysicsWorld.PIXEL_TO_METER_RATIO - shape.getWidth() / 2,
                    position.y * PhysicsWorld.PIXEL_TO_METER_RATIO - shape.getHeight() / 2);
        }
        if (mUpdateRotation) {
            ((Shape) mShape).setRotation((float) Math.toDegrees(mBody.getAngle()));
        }
    }
}
