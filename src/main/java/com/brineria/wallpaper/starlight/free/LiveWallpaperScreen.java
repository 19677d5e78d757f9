/*
 * Draws a layered night-sky live wallpaper with libGDX. The layers are a background, twinkling
 * stars, a moon, a six-stage shooting star, the ground, two scrolling cloud layers and optional
 * flowers. The constructor loads every texture, builds the two-frame star animation and fills the
 * star list. resize re-centres the camera, resets the clouds and rebuilds the stars. Each render
 * call runs draw, which advances timers, handles a double tap, draws the layers back to front,
 * wraps the clouds and sleeps. Settings are read from the MyPreferences fields on every frame, and
 * dispose frees the textures and the batch.
 */
package com.brineria.wallpaper.starlight.free;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

@SuppressWarnings("unused")
public class LiveWallpaperScreen implements Screen {
	/**
	 * Set by resize to true when the surface is wider than it is tall; it chooses the camera
	 * height and the value of size.
	 */
	boolean isLandscape = false;
	/**
	 * The fixed seed makes the sequence of star alpha ranges and speeds repeat on every launch,
	 * while star positions come from MathUtils.random and differ each time.
	 */
	Random starRandom = new Random(2);
	/**
	 * Rebuilt by setupTwinklingStars; draw reads only the first prefs.numberOfStars entries.
	 */
	ArrayList<StarHolder> stars = new ArrayList<StarHolder>();

	/**
	 * One background star: its position in world units and its twinkle state, where alpha moves by
	 * alpha_speed in alphaDirection and bounces between minAlpha and maxAlpha.
	 */
	public class StarHolder {
		float x = 0;
		float y = 0;
		float alpha = 0.2f;
		float alpha_speed = 0.1f;
		float maxAlpha = 0.2f;
		float minAlpha = 0.2f;
		int alphaDirection = 1;
	}

	/**
	 * An ordered frame list with a cursor in currentFrame; getNextFrame advances it by elapsed
	 * time, and at the last frame the flags decide whether it loops, reverses or is marked
	 * complete.
	 */
	public class Animation {
		int currentFrame = 0;
		Random rand = new Random();
		ArrayList<AnimationFrame> animation;
		boolean hasNextAnimation = false;
		boolean animationComplete = false;
		Animation nextAnimation;
		boolean hasPreviousAnimation = false;
		Animation previousAnimation;
		boolean reverseWhenCompleted = false;
		boolean autoReverse = false;

		public Animation() {
			animation = new ArrayList<AnimationFrame>();
		}

		/**
		 * Gives every frame already added the same wait in milliseconds; frames added later keep
		 * their own value.
		 */
		public void setDefaultTimeToNextFrame(int wait) {
			Iterator<AnimationFrame> iterator = animation.iterator();

			while (iterator.hasNext()) {
				AnimationFrame p = iterator.next();
				p.setTimeToNextFrame(wait);
			}//end while
		}//end setDefaultTimeToNextFrame

		public boolean getIsAnimationComplete() {
			return animationComplete;
		}//end getIsAnimationComplete

		public void setIsAnimationComplete(boolean complete) {
			animationComplete = complete;
		}//end setIsAnimationComplete

		public boolean getHasNextAnimation() {
			return hasNextAnimation;
		}//end getHasNextAnimation

		public void setHasNextAnimation(boolean hna) {
			hasNextAnimation = hna;
		}//end setHasNextAnimation()

		public boolean getHasPreviousAnimation() {
			return hasPreviousAnimation;
		}//end getHasPreviousAnimation

		public void setHasPreviousAnimation(boolean hpa) {
			hasPreviousAnimation = hpa;
		}//end setHasPreviousAnimation()

		public boolean getReverseWhenCompleted() {
			return reverseWhenCompleted;
		}//end getReverseWhenCompleted

		public void setReverseWhenCompleted(boolean r) {
			reverseWhenCompleted = r;
		}//end setReverseWhenCompleted()

		public boolean getAutoReverse() {
			return autoReverse;
		}//end getAutoReverse

		public void setAutoReverse(boolean r) {
			autoReverse = r;
		}//end setAutoReverse()

		public Animation getNextAnimation() {
			return nextAnimation;
		}//end getNextAnimation()

		public Animation getPreviousAnimation() {
			return previousAnimation;
		}//end getPreviousAnimation()

		/**
		 * Linking a next animation changes updateCurrentFrame: without autoReverse, reaching the
		 * last frame then sets animationComplete instead of looping. Nothing in this class
		 * switches to the linked animation itself.
		 */
		public void atCompletionGoTo(Animation na) {
			nextAnimation = na;
			hasNextAnimation = true;
		}//end atCompletionGoTo

		public void atReverseGoTo(Animation pa) {
			previousAnimation = pa;
			hasPreviousAnimation = true;
		}//end atReverseGoTo

		/**
		 * The frame number is the list index found by indexOf, so a frame added twice gets the
		 * index of its first occurrence.
		 */
		public void addFrame(AnimationFrame frame) {
			animation.add(frame);
			frame.setFrameNumber(animation.indexOf(frame));
		}//end addFrame

		/**
		 * Builds a new list from last to first and renumbers as it goes, e.g. [A,B,C] becomes
		 * [C,B,A] with C numbered 0, then restarts at the first frame.
		 */
		public void reverse() {
			ArrayList<AnimationFrame> newAnimation = new ArrayList<AnimationFrame>();

			for (int x = animation.size() - 1; x >= 0; x--) {
				AnimationFrame p = animation.get(x);
				newAnimation.add(p);
				p.setFrameNumber(newAnimation.indexOf(p));
			}//end for

			animation = newAnimation;
			currentFrame = 0;
		}//end reverse

		/**
		 * Swaps the two links; both has-flags become true even when a swapped link is null.
		 */
		public void reverseDestinations() {
			Animation currentNextAnimation = getNextAnimation();
			Animation currentPreviousAnimation = getPreviousAnimation();

			atCompletionGoTo(currentPreviousAnimation);
			atReverseGoTo(currentNextAnimation);
		}//end reverseDestinations()

		/**
		 * Before the last frame it simply steps forward. On the last frame it reverses first if
		 * either reverse flag is set, then loops to 0 unless a next animation is linked and
		 * autoReverse is off, in which case it flags completion. For star1Anim (two frames, no
		 * flags, no link) the index goes 0, 1, 0, 1.
		 */
		public void updateCurrentFrame() {
			if(currentFrame < animation.size() - 1) {
				currentFrame++;
			} else {
				if(autoReverse || reverseWhenCompleted) {
					reverse();
				}//end if

				if(autoReverse || !getHasNextAnimation()) {
					currentFrame = 0;
				} else {
					setIsAnimationComplete(true);
				}//end if-else
			}//end if-else
		}//end updateCurrentFrame

		/**
		 * The delta in seconds is turned into milliseconds and added to the current frame's own
		 * accumulator. With delta 0.016 that adds 16 ms, so the default 100 ms wait takes 7 calls.
		 * At most one frame advance happens per call, and time beyond the wait is dropped when the
		 * accumulator resets. An empty frame list makes the get call throw.
		 */
		public AnimationFrame getNextFrame(float gdxDeltaTimeFloat) {
			AnimationFrame currentAnimationFrame = animation.get(currentFrame);
			currentAnimationFrame.currentFrameTime += (1000 * gdxDeltaTimeFloat);

			if(currentAnimationFrame.currentFrameTime >= currentAnimationFrame.timeToNextFrame) {
				currentAnimationFrame.currentFrameTime = 0; //reset for the next frame
				if(currentAnimationFrame.getRandomizeTimeToNextFrame()) {
					// Picks a new wait from low up to high minus one, e.g. 50 to 149 ms with the
					// defaults; Random.nextInt throws if high is not greater than low.
					currentAnimationFrame.setTimeToNextFrame(
							rand.nextInt(
									currentAnimationFrame.timeToNextFrameHighBounds -
									currentAnimationFrame.timeToNextFrameLowBounds) +
									currentAnimationFrame.timeToNextFrameLowBounds);
				}//end if

				updateCurrentFrame();
				currentAnimationFrame = animation.get(currentFrame);
			}//end if

			return currentAnimationFrame;
		}//end getNextFrame

		/**
		 * Drops each frame's region reference and empties the list; the textures behind the
		 * regions are freed only by the screen's dispose.
		 */
		public void reset() {
			Iterator<AnimationFrame> iterator = animation.iterator();

			while (iterator.hasNext()) {
				AnimationFrame p = iterator.next();
				p.setBitmap(null);
			}//end while

			animation.clear();
		}//end reset

	}//end Animation class

	/**
	 * One frame: a texture region plus its timing in milliseconds, with currentFrameTime
	 * accumulating while this frame is current.
	 */
	public class AnimationFrame {
		TextureRegion bitmap;
		int frame = 0;
		int resourceID = 0;
		int timeToNextFrame = 100;//default to 1/10 of a second
		public float currentFrameTime = 0;
		long lastTime = 0;
		boolean randomizeTimeToNextFrame = false;
		/**
		 * Used only when randomizeTimeToNextFrame is true, as the range getNextFrame draws the
		 * next wait from.
		 */
		int timeToNextFrameLowBounds = 50;
		int timeToNextFrameHighBounds = 150;


		//getFrameNumber - Returns the frame number.
		public int getFrameNumber() {
			return frame;
		}//end getFrameNumber

		//setFrameNumber - Sets the frame number.
		public void setFrameNumber(int f) {
			frame = f;
		}//end setFrameNumber

		//getResourceID - Returns the resource ID.
		public int getResourceID() {
			return resourceID;
		}//end getResourceID

		//setResourceID - Sets the resource ID.
		public void setResourceID(int id) {
			resourceID = id;
		}//end setResourceID

		//getTimeToNextFrame - Returns the time to the next frame.
		public int getTimeToNextFrame() {
			return timeToNextFrame;
		}//end getTimeToNextFrame

		//setTimeToNextFrame - Sets the time to the next frame.
		public void setTimeToNextFrame(int time) {
			timeToNextFrame = time;
		}//end setTimeToNextFrame

		//getLastTime - Returns the time of the last frame.
		public long getLastTime() {
			return lastTime;
		}//end getLastTime

		//setLastTime - Sets the time of the last frame.
		public void setLastTime(long time) {
			lastTime = time;
		}//end setLastTime

		//getBitmap - Returns the bitmap.
		public TextureRegion getBitmap() {
			return bitmap;
		}//end getBitmap

		//setBitmap - Sets the bitmap.
		public void setBitmap(TextureRegion b) {
			bitmap = b;
		}//end setBitmap

		//getRandomizeTimeToNextFrame - returns randomizeTimeToNextFrame.
		public boolean getRandomizeTimeToNextFrame() {
			return randomizeTimeToNextFrame;
		}//end getRandomizeTimeToNextFrame

		//setRandomizeTimeToNextFrame - sets randomizeTimeToNextFrame.
		public void setRandomizeTimeToNextFrame(boolean randomize) {
			randomizeTimeToNextFrame = randomize;
		}//end setRandomizeTimeToNextFrame

		//setBoundsForTimeToNextFrame - Sets the bounds for when randomizing time.
		public void setBoundsForTimeToNextFrame(int low, int high) {
			timeToNextFrameLowBounds = low;
			timeToNextFrameHighBounds = high;
		}//end setBoundsForTimeToNextFrame
	}//end AnimationFrame class

	Game game;
	OrthographicCamera camera;
	Viewport myViewport;

	Texture textureBg;
	TextureRegion background;

	Texture textureMoon;
	TextureRegion moon;

	Texture textureForeground;
	TextureRegion foreground;

	Texture textureCloudsTop;
	TextureRegion cloudsTop;

	Texture textureCloudsBottom;
	TextureRegion cloudsBottom;

	Texture textureFlowers;
	TextureRegion flowers;

	TextureRegion star;
	Texture textureStar1;
	TextureRegion star1;

	Texture textureStar2;
	TextureRegion star2;

	TextureRegion shootingStar;
	Texture textureShootingStar1;
	TextureRegion shootingStar1;

	Texture textureShootingStar2;
	TextureRegion shootingStar2;

	Texture textureShootingStar3;
	TextureRegion shootingStar3;

	Texture textureShootingStar4;
	TextureRegion shootingStar4;

	Texture textureShootingStar5;
	TextureRegion shootingStar5;

	Texture textureShootingStar6;
	TextureRegion shootingStar6;


	/**
	 * Alternates star1 and star2 every 100 ms; the region it returns is used for every background
	 * star in a frame, so all stars change sprite together.
	 */
	Animation star1Anim = new Animation();
	Random random = new Random();
	int numberOfStars = 100;
	boolean showShootingStars = true;
	/**
	 * Seconds between shooting-star stage steps; the six stages take at least about 0.18 s.
	 */
	float shootingStarFieldDelay = 0.03f;
	/**
	 * The stage to show at the next step, 1 to 6; draw wraps 7 back to 1.
	 */
	int shootingStarIndex = 1;
	/**
	 * Offset of the current stage from the start point, kept between frames so a stage stays in
	 * place until the next step.
	 */
	int lastStarXPos = 0;
	int lastStarYPos = 0;
	int minimumShootingStarX = -100;
	int maximumShootingStarX = 200;
	float startStarX = 0;
	float startStarY = 0;
	float lastShootingStar = 0;
	int minimumShootingStarDelay = 5;
	int maximumShootingStarDelay = 15;
	/**
	 * Seconds to wait before the next shooting star; re-rolled from the preference range when one
	 * starts.
	 */
	float thisShootingStarDelay = 4;
	float lastShootingStarTime = 0;
	float shootingStarElapsedTime = 0;
	float lastShootingStarElapsedTime = 0;
	float lastShootingStarUpdate;

	/**
	 * Seconds since the last touch. It starts at 0, so a single touch in the first 0.3 s also
	 * counts as a double tap.
	 */
	float lastTouch = 0;
	float size = 0f;

	/**
	 * Each cloud layer is drawn as two copies whose x positions start 2048 apart.
	 */
	float cloudsTopX = 0;
	float cloudsTopX2 = 0;
	float cloudsBottomX = 0;
	float cloudsBottomX2 = 0;

	boolean draw = true;

	float frameTime = 1f;
	float accumulatedDelta = 0f;

	StarHolder starHolder;
	
	MyPreferences prefs;
	SpriteBatch batcher;

	/**
	 * Does nothing until the background region exists. It then replaces every star with
	 * prefs.numberOfStars new ones placed randomly across the camera viewport. maxAlpha is clamped
	 * to 0.5..0.95, and a minAlpha closer than 0.3 to it is reset to max minus 0.7 and floored at
	 * 0.2. For example, max 0.6 with min 0.45 gives min 0.2, so the gap is always at least 0.3.
	 */
	private void setupTwinklingStars() {
		if(stars == null)	{ stars = new ArrayList<StarHolder>(); }
		if(starRandom == null) { starRandom = new Random(2); }

		if(background != null) {
			stars.clear();
			for(int i = 0; i < prefs.numberOfStars; i++) {
				StarHolder starHolder = new StarHolder();
				starHolder.x = MathUtils.random(0, camera.viewportWidth);
				starHolder.y = MathUtils.random(0, camera.viewportHeight);
				starHolder.maxAlpha = starRandom.nextFloat();

				if(starHolder.maxAlpha > 0.95f) { starHolder.maxAlpha = 0.95f; }
				if(starHolder.maxAlpha < 0.5f) { starHolder.maxAlpha = 0.5f; }

				starHolder.minAlpha = starRandom.nextFloat();

				if(starHolder.minAlpha > starHolder.maxAlpha || starHolder.maxAlpha - starHolder.minAlpha < 0.3f) {
					starHolder.minAlpha = starHolder.maxAlpha - 0.7f;
				}
				if(starHolder.minAlpha < 0.2) { starHolder.minAlpha = 0.2f; }

				// The start alpha may lie below minAlpha; alphaDirection starts at 1, so it rises
				// into range.
				starHolder.alpha = starRandom.nextFloat() * starHolder.maxAlpha;
				// Speed is alpha per millisecond, 0.0001 to 0.0011, which is 0.1 to 1.1 alpha per
				// second once draw multiplies by delta times 1000.
				starHolder.alpha_speed = (starRandom.nextFloat() + 0.1f) * 0.001f;
				stars.add(starHolder);
			}//end for
		}//end if
	}//end setupTwinklingStars

	/**
	 * Order matters here: the viewport is applied before setupTwinklingStars reads the camera
	 * size, and background and prefs exist before that call, which depends on both.
	 */
	public LiveWallpaperScreen(Game g) {
		this.game = g;
		
		size = isLandscape ? Gdx.graphics.getWidth() : Gdx.graphics.getHeight();

		camera = new OrthographicCamera();

		// The world is 2048 by 2048 units; FillViewport scales it to cover the whole screen at its
		// aspect ratio, cropping whatever overflows.
		myViewport = new FillViewport(2048f, 2048f, camera);
		myViewport.apply();

		//Initialize the camera position
		camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0f);

		textureBg = new Texture("background.png");
		textureBg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The 1024-pixel regions are stretched to the full viewport when drawn.
		background = new TextureRegion(textureBg, 0, 0, 1024, 1024);

		textureMoon = new Texture("moon.png");
		textureMoon.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		moon = new TextureRegion(textureMoon, 0, 0, 1024, 1024);

		textureForeground = new Texture("ground.png");
		textureForeground.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		foreground = new TextureRegion(textureForeground, 0, 0, 1024, 1024);

		textureCloudsTop = new Texture("starlight_clouds_top.png");
		textureCloudsTop.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		cloudsTop = new TextureRegion(textureCloudsTop, 0, 0, 1024, 1024);

		textureCloudsBottom = new Texture("starlight_clouds_bottom.png");
		textureCloudsBottom.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		cloudsBottom = new TextureRegion(textureCloudsBottom, 0, 0, 1024, 1024);

		textureFlowers = new Texture("flowers.png");
		textureFlowers.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		flowers = new TextureRegion(textureFlowers, 0, 0, 512, 512);

		textureStar1 = new Texture("star1.png");
		textureStar1.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		star1 = new TextureRegion(textureStar1, 0, 0, 16, 16);

		textureStar2 = new Texture("star2.png");
		textureStar2.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		star2 = new TextureRegion(textureStar2, 0, 0, 16, 16);

		textureShootingStar1 = new Texture("shooting_star1.png");
		textureShootingStar1.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		shootingStar1 = new TextureRegion(textureShootingStar1, 0, 0, 64, 64);

		textureShootingStar2 = new Texture("shooting_star2.png");
		textureShootingStar2.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		shootingStar2 = new TextureRegion(textureShootingStar2, 0, 0, 128, 128);

		textureShootingStar3 = new Texture("shooting_star3.png");
		textureShootingStar3.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		shootingStar3 = new TextureRegion(textureShootingStar3, 0, 0, 256, 256);

		textureShootingStar4 = new Texture("shooting_star4.png");
		textureShootingStar4.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		shootingStar4 = new TextureRegion(textureShootingStar4, 0, 0, 128, 128);

		textureShootingStar5 = new Texture("shooting_star5.png");
		textureShootingStar5.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		shootingStar5 = new TextureRegion(textureShootingStar5, 0, 0, 128, 128);

		textureShootingStar6 = new Texture("shooting_star6.png");
		textureShootingStar6.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		shootingStar6 = new TextureRegion(textureShootingStar6, 0, 0, 64, 64);

		AnimationFrame starFrame1 = new AnimationFrame();
		starFrame1.setBitmap(star1);

		AnimationFrame starFrame2 = new AnimationFrame();
		starFrame2.setBitmap(star2);

		prefs = new MyPreferences();

		setupTwinklingStars();

		star1Anim.addFrame(starFrame1);
		star1Anim.addFrame(starFrame2);

		batcher = new SpriteBatch();

		// The second copy of each cloud layer starts one world width to the right, so the pair
		// covers the screen while scrolling.
		cloudsTopX2 = 2048f;
		cloudsBottomX2 = 2048f;
	}// end constructor

	/**
	 * Frees every texture and the batch; the regions and draw must not be used afterwards.
	 */
	@Override
	public void dispose() {
		textureBg.dispose();
		textureMoon.dispose();
		textureForeground.dispose();
		textureCloudsTop.dispose();
		textureCloudsBottom.dispose();
		textureFlowers.dispose();
		textureStar1.dispose();
		textureStar2.dispose();
		textureShootingStar1.dispose();
		textureShootingStar2.dispose();
		textureShootingStar3.dispose();
		textureShootingStar4.dispose();
		textureShootingStar5.dispose();
		textureShootingStar6.dispose();
		batcher.dispose();
	}// end dispose

	@Override
	public void hide() {

	}// end hide

	@Override
	public void pause() {

	}// end pause

	/**
	 * Advances the timers, opens settings on a double tap and decides whether a shooting star
	 * starts or steps. It then draws the layers in back-to-front order inside one batch, wraps the
	 * clouds and sleeps.
	 */
	private void draw(float delta) {
		lastTouch += delta;
		shootingStarElapsedTime += delta;
		lastShootingStarElapsedTime += delta;

		frameTime += delta;
		accumulatedDelta += delta;

		// Clouds move left by speed times seconds; a speed of 30 with delta 0.05 moves them 1.5
		// world units.
		cloudsTopX -= prefs.cloudsSpeedTop * delta;
		cloudsTopX2 -= prefs.cloudsSpeedTop * delta;

		cloudsBottomX -= prefs.cloudsSpeedBottom * delta;
		cloudsBottomX2 -= prefs.cloudsSpeedBottom * delta;

		// Recomputes camera.combined, which is then given to the batch as its projection.
		camera.update();

		//A double tap opens the wallpaper's settings activity.
		if (Gdx.input.justTouched()) {
			// A touch less than 0.3 s after the previous one opens the settings activity of the
			// active wallpaper. lastTouch resets on every touch, so each further quick tap opens
			// it again.
			if (prefs.doubleTapOpensSettings && lastTouch < 0.3f) {

				WallpaperManager manager = WallpaperManager.getInstance(LiveWallpaperAndroid.myApplicationContext);
				WallpaperInfo info = manager.getWallpaperInfo();

				if (info != null) {
					String settingsActivity = info.getSettingsActivity();

					if (settingsActivity != null) {
						String packageName = info.getPackageName();

						Intent i = new Intent();
						ComponentName cn = new ComponentName(packageName, settingsActivity);
						i.setComponent(cn);
						// Starting an activity from the application context rather than an
						// Activity requires FLAG_ACTIVITY_NEW_TASK.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						LiveWallpaperAndroid.myApplicationContext.startActivity(i);
					}
				}
			}

			lastTouch = 0;
		}

		boolean newShootingStar = false;

		// When the wait expires this frame may start a shooting star, and the next wait is drawn
		// from the preference range in seconds.
		if(lastShootingStarElapsedTime >= thisShootingStarDelay) {
			newShootingStar = true;
			thisShootingStarDelay = MathUtils.random(
					prefs.shootingStarFrequencyMinimum,
					prefs.shootingStarFrequencyMaximum);
			lastShootingStar = 0;
			lastShootingStarElapsedTime = 0;
		}

		boolean updateShootingStar = false;

		// Lets the shooting star step at most once per shootingStarFieldDelay seconds, however
		// fast frames arrive.
		if(shootingStarElapsedTime >= shootingStarFieldDelay) {
			updateShootingStar = true;
			lastShootingStarUpdate = 0;
			shootingStarElapsedTime = 0;
		}//end if

		/* Tell the LibGDX SpriteBatch to use the coordinates orientation specified by {@code camera}. */
		batcher.setProjectionMatrix(camera.combined);
		batcher.enableBlending();

		batcher.begin();

		// The background fills the whole viewport first, so every later layer covers it.
		batcher.draw(background, 0, 0, camera.viewportWidth, camera.viewportHeight);

		if(prefs.showBackgroundStars) {
			// The list grows when the preference rises; if it falls, the list is kept and only its
			// first entries are drawn.
			if(prefs.numberOfStars > stars.size()) {
				setupTwinklingStars();
			}

			star = star1Anim.getNextFrame(Gdx.graphics.getDeltaTime()).getBitmap();

			for(int i = 0; i < prefs.numberOfStars; i++) {
				starHolder = stars.get(i);
				// Twinkle the stars
				starHolder.alpha += Gdx.graphics.getDeltaTime() * 1000 * starHolder.alpha_speed * starHolder.alphaDirection;

				if(starHolder.alpha >= starHolder.maxAlpha) {
					starHolder.alphaDirection = -1;
				} else if (starHolder.alpha <= starHolder.minAlpha) {
					starHolder.alphaDirection = 1;
				}

				// The colour tints each following draw, so every star uses its own alpha.
				batcher.setColor(1f, 1f, 1f, starHolder.alpha);
				if(!isLandscape) {
					batcher.draw(star, starHolder.x, starHolder.y, 16, 16);
				} else {
					batcher.draw(star, starHolder.x, starHolder.y, 16, 16);
				}
			}
		}

		//Reset color to full alpha so the moon is not transparent
		batcher.setColor(1f, 1f, 1f, 1f);
		batcher.draw(moon, 0, 0, camera.viewportWidth, camera.viewportHeight);

		int starPosX = lastStarXPos;
		int starPosY = lastStarYPos;
		boolean drawShootingStar = true;

		// At stage 1 nothing is drawn unless this frame both starts a star and passes the step
		// timer. Stage 1 picks a start point and zeroes the offset, and stages 2 to 6 each move
		// right and down by a fraction of the previous sprite's size. Between steps the current
		// stage is redrawn in place.
		if(prefs.showShootingStars) {
			if(shootingStarIndex > 6) {shootingStarIndex = 1;}//end if
			if(!newShootingStar && shootingStarIndex == 1) {
				updateShootingStar = false;
				drawShootingStar = false;
			}

			if(updateShootingStar) {
				switch (shootingStarIndex) {
					case 1:
						starPosX = 0;
						starPosY = 0;
						// The start point lies in the left 80 percent of the 2048-unit width and
						// between 40 and 95 percent of the height.
						startStarX = MathUtils.random (0, 1638.4f);
						startStarY = MathUtils.random (819.2f, 1945.6f);

						thisShootingStarDelay = MathUtils.random(
								prefs.shootingStarFrequencyMinimum,
								prefs.shootingStarFrequencyMaximum);
						this.shootingStar = shootingStar1;
					break;
					case 2:
						// Compound assignment to an int truncates. The x offsets run 0, 25, 76,
						// 204, 293, 382, with y the negatives of these.
						starPosX += shootingStar1.getRegionWidth()  * 0.4;
						starPosY -= shootingStar1.getRegionHeight() * 0.4;
						this.shootingStar = shootingStar2;
					break;
					case 3:
						starPosX += shootingStar2.getRegionWidth()  * 0.4;
						starPosY -= shootingStar2.getRegionHeight() * 0.4;
						this.shootingStar = shootingStar3;
					break;
					case 4:
						starPosX += shootingStar3.getRegionWidth()  * 0.5;
						starPosY -= shootingStar3.getRegionHeight() * 0.5;
						this.shootingStar = shootingStar4;
					break;
					case 5:
						starPosX += shootingStar4.getRegionWidth()  * 0.7;
						starPosY -= shootingStar4.getRegionHeight() * 0.7;
						this.shootingStar = shootingStar5;
					break;
					case 6:
						starPosX += shootingStar5.getRegionWidth()  * 0.7;
						starPosY -= shootingStar5.getRegionHeight() * 0.7;
						this.shootingStar = shootingStar6;
					break;
				}

				lastStarXPos = starPosX;
				lastStarYPos = starPosY;

				shootingStarIndex++;
			}

			// Null until the first stage 1 runs; every stage is drawn at 250 by 250 whatever its
			// region size.
			if(shootingStar != null && drawShootingStar) {
				batcher.draw(shootingStar,
						startStarX + starPosX, startStarY + starPosY,
						250, 250);
			}

			lastShootingStarTime = 0;
		}//end if

		batcher.draw(foreground, 0, 0, camera.viewportWidth, camera.viewportHeight);

		// The top clouds sit 200 units below the origin and the bottom clouds at 10 percent of the
		// viewport height, each drawn twice to cover the scrolling gap.
		batcher.draw(cloudsTop, cloudsTopX, -200f,
				camera.viewportWidth, camera.viewportHeight);
		batcher.draw(cloudsTop, cloudsTopX2, -200f,
				camera.viewportWidth, camera.viewportHeight);
		batcher.draw(cloudsBottom, cloudsBottomX, camera.viewportHeight * 0.1f,
				camera.viewportWidth, camera.viewportHeight);
		batcher.draw(cloudsBottom, cloudsBottomX2, camera.viewportHeight * 0.1f,
				camera.viewportWidth, camera.viewportHeight);

		if(prefs.showFlowers) {
			// Drawn at its region size, 512 by 512, from a fixed world position.
			batcher.draw(flowers, 1200f, 100f);
		}

		// Each cloud layer is two 2048-wide copies. When one has scrolled fully off the left it
		// jumps to 2048 right of its partner, so no seam opens. The check runs after drawing, so
		// the jump shows on the next frame.
		if(cloudsTopX < -2048) {
			cloudsTopX = cloudsTopX2 + 2048f;
		}
		
		if(cloudsTopX2 < -2048) {
			cloudsTopX2 = cloudsTopX + 2048f;
		}
		
		if(cloudsBottomX < -2048) {
			cloudsBottomX = cloudsBottomX2 + 2048f;
		}
		
		if(cloudsBottomX2 < -2048) {
			cloudsBottomX2 = cloudsBottomX + 2048f;
		}
		
		batcher.setColor(1f, 1f, 1f, 1f);
		// Blending is switched off at the end and re-enabled at the start of the next draw.
		batcher.disableBlending();
		batcher.end();

		// Pads the frame toward 60 ms using the last delta: delta 0.016 sleeps 44 ms, and a delta
		// over 0.06 sleeps 1 ms. The render thread is blocked while it sleeps, and an interrupt
		// just ends the sleep early.
		int sleepTime = 60 - (int) (1000 * delta);
		if (sleepTime < 0) sleepTime = 1;
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException ex) {}

	}//end draw

	private void update(float delta) {
	}

	@Override
	public void render(float delta) {
		update(delta);
		draw(delta);
	}// end render

	/**
	 * Recomputes the screen mapping, then picks landscape when width exceeds height. In landscape
	 * the camera is raised to two thirds of the viewport height, e.g. about 1365 instead of 1024
	 * for a 2048-unit view, to show the upper sky.
	 */
	@Override
	public void resize(int width, int height) {
		myViewport.update(width, height);

		if(width > height) {
			isLandscape = true;
		} else {
			isLandscape = false;
		}//end if-else

		if(isLandscape) {
			camera.position.set(camera.viewportWidth / 2,
					camera.viewportHeight / 1.5f, 0f);
		} else {
			camera.position.set(camera.viewportWidth / 2,
					camera.viewportHeight / 2, 0f);
		}//end if-else

		if(isLandscape) {
			size = width;
		} else {
			size = height;
		}//end if-else

		// Cloud pairs go back to their start spacing, and the stars get new random positions on
		// every resize.
		cloudsTopX = 0;
		cloudsTopX2 = 2048;
		cloudsBottomX = 0;
		cloudsBottomX2 = 2048;

		setupTwinklingStars();		
	}//end resize

	@Override
	public void resume() {

	}// end resume

	@Override
	public void show() {

	}// end show

}//end LiveWallpaperScreen
