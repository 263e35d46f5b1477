// Stand-in for the physics extension's connector list.
package org.anddev.andengine.extension.physics.box2d;

import java.util.ArrayList;

import org.anddev.andengine.entity.shape.IShape;

public class PhysicsConnectorManager extends ArrayList<PhysicsConnector> {
    public PhysicsConnector findPhysicsConnectorByShape(final IShape pShape) {
        for (final PhysicsConnector connector : this) {
            if (connector.getShape() == pShape) {
                return connector;
            }
        }
        return null;
    }
}
