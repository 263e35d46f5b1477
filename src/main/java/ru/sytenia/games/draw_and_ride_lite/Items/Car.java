/*
 * Builds a two-wheeled car in a Box2D world and keeps its drawn body aligned with the wheels on
 * every frame. CreateCarTexture fills the static texture regions, and it must run before any Car
 * is constructed, because the constructor makes its sprites from those regions. BuildCar places
 * the sprites and creates an invisible thin frame and three dynamic bodies. It ties the bodies
 * together with distance joints and registers an update handler, which moves and rotates the
 * corpus sprite from the two wheel centres and resets the level once the car drops below a fixed
 * y. SetAcceleration needs the bodies that BuildCar creates.
 */
package ru.sytenia.games.draw_and_ride_lite.Items;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;

import java.util.ArrayList;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

import ru.sytenia.games.draw_and_ride_lite.LevelBuilder;

public class Car {
	/**
	 * corpus gets no physics body; only the update handler in BuildCar places and rotates it.
	 */
	private Sprite wheelOne, wheelTwo, corpus;
	/**
	 * Wheel fixture, passed as density 150, elasticity 0.1 and friction 25.
	 */
	private static final FixtureDef FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(150f, 0.1f, 25f);

	/**
	 * Reassigned in CreateCarTexture, so afterwards it refers only to the car body texture.
	 */
	private static Texture texture;
	private static TextureRegion wheelTexture, corpusTexture;

	/**
	 * The sprites sit at the origin until BuildCar positions them.
	 */
	public Car(boolean isFullEngine) {
		this.isFullEngine = isFullEngine;

		wheelOne = new Sprite(0, 0, wheelTexture);
		wheelTwo = new Sprite(0, 0, wheelTexture);
		corpus = new Sprite(0, 0, corpusTexture);
	}

	/**
	 * Null until BuildCar runs, so SetAcceleration called before it fails.
	 */
	@SuppressWarnings("unused")
	private Body bodyCarcas_body, wheelOne_body, wheelTwo_body;
	private Rectangle bodyCarcas;

	/**
	 * Rotation last given to corpus; BuildCar sets it back to 0.
	 */
	private float lastRotation = 0;

	public Car() {
		this(false);
	}

	public Car(final PhysicsWorld world, final Scene scene, final float x,
			final float y) {
		this();
		BuildCar(world, scene, x, y);
	}

	/**
	 * bodyCarcas is null in the list if BuildCar has not run yet.
	 */
	public ArrayList<IShape> getAllSprites() {
		ArrayList<IShape> result = new ArrayList<IShape>();

		result.add(wheelOne);
		result.add(wheelTwo);
		result.add(bodyCarcas);
		result.add(corpus);

		return result;
	}

	/**
	 * Holds the visible parts only, leaving out the invisible frame rectangle.
	 */
	public ArrayList<Sprite> getForbiddenArea() {
		ArrayList<Sprite> forbidden = new ArrayList<Sprite>();

		forbidden.add(corpus);
		forbidden.add(wheelOne);
		forbidden.add(wheelTwo);
		return forbidden;
	}

	public static void CreateCarTexture(Context context, Engine parentEngine) {

		TextureRegionFactory.setAssetBasePath("gfx/");

		// The wheel image goes into a 16x16 texture and the car body into a 128x64 one, and each
		// is loaded as soon as its region exists.
		texture = new Texture(16, 16, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		wheelTexture = TextureRegionFactory.createFromAsset(texture, context,
				"wheel.png", 0, 0);
		parentEngine.getTextureManager().loadTextures(texture);

		texture = new Texture(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		corpusTexture = TextureRegionFactory.createFromAsset(texture, context,
				"car_body.png", 0, 0);
		parentEngine.getTextureManager().loadTextures(texture);

	}

	public void SetAcceleration(final float aX) {
		// The impulse on wheelTwo accumulates with the body's current spin, and the true flag
		// wakes a sleeping body.
		wheelTwo_body.applyAngularImpulse(aX, true);

		// Принудительное вращение
		if (isFullEngine) {
			// With the full engine, the front wheel's spin is set straight to aX rather than built
			// up by impulses.
			wheelOne_body.setAngularVelocity(aX);
		}

	}

	private final boolean isFullEngine;
	private static final float CAR_SCALE = 1f;

	/**
	 * The joint runs from first's centre to a point shifted by shiftFromCenterSecond along x from
	 * second's centre. The explicit length then replaces the distance that initialize measured.
	 */
	private void createConnection(PhysicsWorld world, Body first, Body second,
			float shiftFromCenterSecond, float length) {
		DistanceJointDef djd = new DistanceJointDef();
		djd.initialize(first, second, first.getWorldCenter(), new Vector2(
				second.getWorldCenter().x + shiftFromCenterSecond,
				second.getWorldCenter().y));
		djd.length = length;
		// Joined bodies do not collide with each other, so the wheels never push against the frame
		// they hang from.
		djd.collideConnected = false;
		// In Box2D a frequency of 0 turns off the spring, so the joint keeps its length rigidly.
		djd.frequencyHz = 0f; // Упругое значение на соединение
		djd.dampingRatio = 0f; // Упругое значение для гашения
		world.createJoint(djd);
	}

	/**
	 * Fixture for the frame body: density 200, no elasticity, friction 10.
	 */
	private static final FixtureDef JOINT_DEF = PhysicsFactory
			.createFixtureDef(200f, 0, 10f);

	public void BuildCar(final PhysicsWorld world, final Scene scene,
			final float x, final float y) {

		lastRotation = 0;

		// wheelOne ends up on the right and wheelTwo on the left; with a 16 px wheel and x = 100,
		// wheelOne.x = 116 and wheelTwo.x = 84.
		wheelOne.setPosition(wheelTexture.getWidth() + x, y);
		wheelTwo.setPosition(x - wheelTexture.getWidth(), y);
		// The body's bottom edge lands at y + half a wheel height, which is the line through the
		// wheel centres.
		corpus.setPosition(x,
				y - corpusTexture.getHeight() + 0.5f * wheelTexture.getHeight());

		// Одинарный масштаб
		wheelOne.setScale(CAR_SCALE);
		wheelTwo.setScale(CAR_SCALE);
		corpus.setScale(CAR_SCALE);

		// Вычисляем длину рамы
		final float cLength = (wheelOne.getX() - wheelTwo.getX())
				+ wheelTwo.getWidth() + wheelTexture.getWidth();

		// Создаем раму автомобиля
		 bodyCarcas = new Rectangle(wheelTwo.getX() - wheelTexture.getWidth() * 0.5f
                , wheelTwo.getY() - wheelTexture.getWidth() * 0.5f
                 , cLength
                 , 3f);

		// Zero alpha hides the frame, but it still takes part in the physics.
		bodyCarcas.setColor(0, 0, 0, 0);

		bodyCarcas.setRotationCenterX((bodyCarcas.getWidth()) / 2.0f);
		bodyCarcas.setRotationCenterY(bodyCarcas.getHeight());

		// The pivot at bottom-centre matches the handler, which puts that point midway between the
		// wheel centres.
		corpus.setRotationCenterX((corpus.getWidth()) / 2f);
		corpus.setRotationCenterY(corpus.getHeight());

		// // Создаем раму автомобиля
		bodyCarcas_body = PhysicsFactory.createBoxBody(world, bodyCarcas,
				BodyDef.BodyType.DynamicBody, JOINT_DEF);

		wheelOne_body = PhysicsFactory.createCircleBody(world, wheelOne,
				BodyDef.BodyType.DynamicBody, FIXTURE_DEF);

		wheelTwo_body = PhysicsFactory.createCircleBody(world, wheelTwo,
				BodyDef.BodyType.DynamicBody, FIXTURE_DEF);

		// Attach order is draw order, so the wheels are drawn over the corpus.
		scene.getLastChild().attachChild(corpus);
		scene.getLastChild().attachChild(bodyCarcas);
		scene.getLastChild().attachChild(wheelOne);
		scene.getLastChild().attachChild(wheelTwo);

		// The connectors copy body position and rotation onto the wheels and frame; corpus has
		// none.
		world.registerPhysicsConnector(new PhysicsConnector(wheelOne,
				wheelOne_body, true, true));
		world.registerPhysicsConnector(new PhysicsConnector(wheelTwo,
				wheelTwo_body, true, true));

		world.registerPhysicsConnector(new PhysicsConnector(bodyCarcas,
				bodyCarcas_body, true, true));

		/**
		 * Создаем связи.
		 * */
		final float bodyCarcas_component = Math.abs(bodyCarcas_body
				.getWorldCenter().y - wheelOne_body.getWorldCenter().y); // Расстояние
																			// по
																			// y
																			// от
																			// первого
																			// колеса
																			// до
																			// каркаса.
		final float d_x = Math.abs(wheelOne_body.getWorldCenter().x
				- wheelTwo_body.getWorldCenter().x); // Расстояние между колесами.

		// Связь между колесами
		createConnection(world, wheelOne_body, wheelTwo_body, 0, d_x);

		// Связи между колесами и каркасом.
		createConnection(world, wheelOne_body, bodyCarcas_body, -d_x * 0.5f,
				(float) Math.sqrt((d_x * d_x) + bodyCarcas_component
						* bodyCarcas_component));
		// The next two joints link each wheel to the frame point straight above it, forming braced
		// triangles.
		createConnection(world, wheelOne_body, bodyCarcas_body, d_x * 0.5f,
				bodyCarcas_component);

		createConnection(world, wheelTwo_body, bodyCarcas_body, -d_x * 0.5f,
				bodyCarcas_component);

		scene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void onUpdate(final float pSecondsElapsed) {
				// Both components run from the rear wheel centre to the front wheel centre, in
				// screen coordinates where y grows downward.
				float y_comp = (wheelOne.getY() + wheelOne.getBaseWidth()
						* 0.5f)
						- (wheelTwo.getY() + wheelTwo.getBaseWidth() * 0.5f); // Вычисляем
																				// изменение
																				// координат
																				// корп.

				float x_comp = (wheelOne.getX() + wheelOne.getBaseWidth() *0.5f)
						- (wheelTwo.getX() + wheelTwo.getBaseWidth() *0.5f);

				final float middleX = (wheelOne.getX() + wheelOne
						.getBaseWidth() * 0.5f + wheelTwo.getX() + wheelTwo
						.getBaseWidth() * 0.5f) * 0.5f;
				final float middleY = (wheelOne.getY() + wheelOne
						.getBaseHeight() * 0.5f + wheelTwo.getY() + wheelTwo
						.getBaseHeight() * 0.5f) * 0.5f;
				
				// When y_comp is 0 the wheels are level and the division is skipped, so the angle
				// stays 90.
				double angle = 90f;
				if (y_comp != 0)
					angle = Math.abs(Math.atan(x_comp / y_comp)) * 180
						/ Math.PI;

				corpus.setPosition(middleX - corpus.getBaseWidth() * 0.5f, middleY
						- corpus.getBaseHeight());
				float degree = lastRotation;

				// Level wheels with the front on the right give 90 − 90 = 0°. A front wheel 10
				// lower and 10 further right gives an angle of 45, so degree is 45. Flipped with
				// level wheels, the result is −(90 − 90 − 180) = 180.
				if (x_comp >= 0) {
					if (y_comp >= 0) {
						degree = 90f - (float) angle;
					} else {
						degree = -90f + (float) angle;
					}

				} else {
					if (y_comp >= 0) {
						degree = -(90f - (float) angle - 180f);
					} else {
						degree = (90f - (float) angle - 180f);
					}

				}

				corpus.setRotation(degree);
				lastRotation = degree;

				// The check runs on every frame, so the level is reset while the wheels' midpoint
				// stays below 500.
				if (middleY > 500f) {
					// Локально переигрываем уровень.
					LevelBuilder.resetLevel();
				}
			}

			@Override
			public void reset() {
				// Ничего не делаем при сбросе.
			}
		});

	}

}
