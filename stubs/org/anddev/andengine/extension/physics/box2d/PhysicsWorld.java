// Stand-in for the physics extension's world: hands on to gdx-box2d's World, steps it every frame
// and moves the connected shapes after their bodies.
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class PhysicsWorld implements IUpdateHandler {
    public static final float PIXEL_TO_METER_RATIO = 32;
    private static final int VELOCITY_ITERATIONS = 8, POSITION_ITERATIONS = 8;

    static {
        Box2D.init();
    }

    private final World mWorld;
    private final PhysicsConnectorManager mPhysicsConnectorManager = new PhysicsConnectorManager();

    public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep) {
        mWorld = new World(pGravity, pAllowSleep);
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        mWorld.step(pSecondsElapsed, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
        for (final PhysicsConnector connector : mPhysicsConnectorManager) {
            connector.onUpdate();
        }
    }

    @Override
    public void reset() {
    }

    public void setGravity(final Vector2 pGravity) { mWorld.setGravity(pGravity); }

    public void clearForces() { mWorld.clearForces(); }

    public void dispose() { mWorld.dispose(); }

    public Body createBody(final BodyDef pBodyDef) { return mWorld.createBody(pBodyDef); }

    public void destroyBody(final Body pBody) { mWorld.destroyBody(pBody); }

    public Joint createJoint(final JointDef pJointDef) { return mWorld.createJoint(pJointDef); }

    public PhysicsConnectorManager getPhysicsConnectorManager() { return mPhysicsConnectorManager; }

    public void registerPhysicsConnector(final PhysicsConnector pConnector) { mPhysicsConnectorManager.add(pConnector); }

    public void unregisterPhysicsConnector(final PhysicsConnector pConnector) { mPhysicsConnectorManager.remove(pConnector); }

    public void clearPhysicsConnectors() { mPhysicsConnectorManager.clear(); }
}
