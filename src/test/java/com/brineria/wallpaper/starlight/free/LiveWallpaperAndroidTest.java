/*
 * Robolectric tests that start the wallpaper service, send libGDX's surface start-up to GlDevice,
 * and drive the scene frame by frame with chosen time steps and touches. Each test writes settings
 * into the default SharedPreferences and reads the screen's fields back. start() builds everything
 * again before every test, so each one begins on a fresh 1080 by 1920 portrait surface.
 */
package com.brineria.wallpaper.starlight.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import device.GlDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperAndroidTest {

	/** The service as Android starts it; only libGDX's EGL entry is taken over. */
	public static class StartedWallpaper extends LiveWallpaperAndroid {
		/**
		 * These fields receive what libGDX's own start-up would have received, since that start-up
		 * needs an EGL surface; start() reads the game and the configuration from here.
		 */
		ApplicationListener listener;
		AndroidApplicationConfiguration config;

		@Override
		public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
			this.listener = listener;
			this.config = config;
		}//end initialize
	}//end StartedWallpaper

	Application application;
	SharedPreferences settings;
	StartedWallpaper service;
	GlDevice device;
	LiveWallpaperScreen screen;

	@Before
	public void start() {
		application = RuntimeEnvironment.getApplication();
		settings = PreferenceManager.getDefaultSharedPreferences(application);
		service = Robolectric.buildService(StartedWallpaper.class).create().get();
		// create() above has already run onCreate, so the context is set; this call puts the game
		// and the config into the fields.
		service.onCreateApplication();
		// The constructor runs create and resize, so the screen exists and has its portrait size
		// by the time this returns.
		device = new GlDevice(service, service.listener, 1080, 1920);
		screen = (LiveWallpaperScreen) ((Game) service.listener).getScreen();
	}//end start

	@Test
	public void startShowsTheSceneWithItsArtAndTouchesOn() {
		assertTrue(service.config.getTouchEventsForLiveWallpaper);
		assertEquals(1024, screen.background.getTexture().getWidth());
		assertEquals(512, screen.flowers.getTexture().getWidth());
		assertEquals(256, screen.shootingStar3.getTexture().getWidth());
		// One frame is rendered before the count is taken; 100 is MyPreferences' default.
		device.frame(0.06f, false);
		assertEquals(100, screen.stars.size());
	}//end startShowsTheSceneWithItsArtAndTouchesOn

	@Test
	public void cloudsDriftAtTheSetSpeedsAndWrap() {
		settings.edit().putString("cloudsSpeedTop", "40").putString("cloudsSpeedBottom", "5").commit();
		device.frame(0.5f, false);
		// The top strip moves 40 x 0.5 = 20 units left, and its second strip stays 2048 to the
		// right (2048 - 20 = 2028); the bottom strip moves 5 x 0.5 = 2.5.
		assertEquals(-20f, screen.cloudsTopX, 0.001f);
		assertEquals(2028f, screen.cloudsTopX2, 0.001f);
		assertEquals(-2.5f, screen.cloudsBottomX, 0.001f);

		screen.cloudsTopX = -2040f;
		screen.cloudsTopX2 = 8f;
		screen.cloudsBottomX = 1f;
		screen.cloudsBottomX2 = -2047f;
		// Top: -2040 - 20 = -2060 has gone a full strip width off, so it is placed after the other
		// strip at (8 - 20) + 2048 = 2036. Bottom: -2047 - 2.5 wraps to (1 - 2.5) + 2048 = 2046.5.
		device.frame(0.5f, false);
		assertEquals(2036f, screen.cloudsTopX, 0f);
		assertEquals(2046.5f, screen.cloudsBottomX2, 0f);
	}//end cloudsDriftAtTheSetSpeedsAndWrap

	@Test
	public void starsTwinkleWithinTheirLimitsAndFollowTheCount() {
		for(int i = 0; i < 40; i++) { device.frame(0.06f, false); }
		for(LiveWallpaperScreen.StarHolder s : screen.stars) {
			assertTrue(s.maxAlpha >= 0.5f && s.maxAlpha <= 0.95f);
			assertTrue(s.minAlpha >= 0.2f && s.minAlpha <= s.maxAlpha - 0.3f + 0.0001f);
			// This is one frame's alpha change with delta in milliseconds; alpha may pass either
			// limit by at most this much.
			float step = 0.06f * 1000 * s.alpha_speed;
			assertTrue(s.alpha <= s.maxAlpha + step && s.alpha >= -step);
		}

		// Lowering the count to 50 still leaves 100 stars, while raising it to 300 adds stars.
		settings.edit().putString("numberOfStars", "50").commit();
		device.frame(0.06f, false);
		assertEquals(100, screen.stars.size());
		settings.edit().putString("numberOfStars", "300").commit();
		device.frame(0.06f, false);
		assertEquals(300, screen.stars.size());

		// With background stars off, the twinkle stops; the first star shows it.
		settings.edit().putBoolean("showBackgroundStars", false).commit();
		float alpha = screen.stars.get(0).alpha;
		device.frame(0.06f, false);
		assertEquals(alpha, screen.stars.get(0).alpha, 0f);
	}//end starsTwinkleWithinTheirLimitsAndFollowTheCount

	@Test
	public void shootingStarStartsWhenDueAndStepsDownRight() {
		settings.edit().putString("shootingStarFrequencyMinimum", "2")
				.putString("shootingStarFrequencyMaximum", "10").commit();
		// After 3 s no shooting star has begun. At 4 s the first drawing is showing, and
		// thisShootingStarDelay lies within the new bounds of 2 to 10 s.
		device.frame(3f, false);
		assertNull(screen.shootingStar);
		device.frame(1f, false);
		assertSame(screen.shootingStar1, screen.shootingStar);
		assertTrue(screen.thisShootingStarDelay >= 2f && screen.thisShootingStarDelay <= 10f);
		// Five 60 ms frames step it to the sixth drawing and move it the same distance right and
		// down, 382 units each way; one more frame sets the index back to 1.
		for(int i = 0; i < 5; i++) { device.frame(0.06f, false); }
		assertSame(screen.shootingStar6, screen.shootingStar);
		assertEquals(382, screen.lastStarXPos);
		assertEquals(-382, screen.lastStarYPos);
		device.frame(0.06f, false);
		assertEquals(1, screen.shootingStarIndex);
	}//end shootingStarStartsWhenDueAndStepsDownRight

	@Test
	public void noShootingStarWhenSwitchedOff() {
		settings.edit().putBoolean("showShootingStars", false).commit();
		device.frame(5f, false);
		device.frame(0.06f, false);
		assertNull(screen.shootingStar);
	}//end noShootingStarWhenSwitchedOff

	@Test
	public void landscapeRaisesTheViewAndRestartsCloudsAndStars() {
		device.frame(1f, false);
		float starX = screen.stars.get(0).x;
		// Landscape moves the camera up to 2048 / 1.5, about 1365.3, puts the clouds back at their
		// start and places the stars again; portrait sets the camera back to 1024, half of 2048.
		device.resize(1920, 1080);
		assertEquals(2048f / 1.5f, screen.camera.position.y, 0.01f);
		assertEquals(0f, screen.cloudsTopX, 0f);
		assertEquals(2048f, screen.cloudsBottomX2, 0f);
		assertTrue(starX != screen.stars.get(0).x);
		device.resize(1080, 1920);
		assertEquals(1024f, screen.camera.position.y, 0.01f);
	}//end landscapeRaisesTheViewAndRestartsCloudsAndStars

	private Intent doubleTap() {
		device.frame(1f, false);
		// Two touched frames 60 ms apart make a double tap; touches 0.5 s apart do not, as the
		// next test shows.
		device.frame(0.06f, true);
		device.frame(0.06f, true);
		return shadowOf(application).getNextStartedActivity();
	}//end doubleTap

	private void setAsWallpaper() throws Exception {
		// Setting the component needs this permission. The screen opens the settings only while
		// this service is the current wallpaper, so without this step a double tap gives null.
		shadowOf(application).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
		WallpaperManager.getInstance(application).setWallpaperComponent(
				new ComponentName(application, LiveWallpaperAndroid.class));
	}//end setAsWallpaper

	@Test
	public void doubleTapOpensTheSettings() throws Exception {
		setAsWallpaper();
		Intent intent = doubleTap();
		assertEquals(LiveWallpaperSettings.class.getName(), intent.getComponent().getClassName());
		// A non-activity context can only start an activity with NEW_TASK set.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}//end doubleTapOpensTheSettings

	@Test
	public void singleTapSettingOffOrNoLiveWallpaperOpenNothing() throws Exception {
		assertNull(doubleTap());

		setAsWallpaper();
		device.frame(1f, false);
		device.frame(0.06f, true);
		device.frame(0.5f, true);
		assertNull(shadowOf(application).getNextStartedActivity());

		settings.edit().putBoolean("doubleTapOpensSettings", false).commit();
		assertNull(doubleTap());
	}//end singleTapSettingOffOrNoLiveWallpaperOpenNothing

	@Test
	public void settingsShowEveryPreferenceAndReachTheScreen() {
		LiveWallpaperSettings activity = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
		String[] keys = {"numberOfStars", "showBackgroundStars", "showShootingStars", "showFlowers",
				"doubleTapOpensSettings", "shootingStarFrequencyMinimum", "shootingStarFrequencyMaximum",
				"cloudsSpeedTop", "cloudsSpeedBottom"};
		for(String key : keys) {
			assertTrue(key, activity.findPreference(key) != null);
		}

		((CheckBoxPreference) activity.findPreference("showFlowers")).setChecked(false);
		// The checkbox reached MyPreferences through the listener alone, with no frame in between.
		assertFalse(screen.prefs.showFlowers);
		((ListPreference) activity.findPreference("numberOfStars")).setValue("200");
		device.frame(0.06f, false);
		assertEquals(200, screen.stars.size());
	}//end settingsShowEveryPreferenceAndReachTheScreen

	private LiveWallpaperScreen.Animation animation(LiveWallpaperScreen.AnimationFrame... frames) {
		// These are inner classes of the screen, so they are built through the screen instance.
		LiveWallpaperScreen.Animation animation = screen.new Animation();
		for(LiveWallpaperScreen.AnimationFrame frame : frames) { animation.addFrame(frame); }
		return animation;
	}//end animation

	@Test
	public void animationLoopsReversesOrCompletes() {
		LiveWallpaperScreen.AnimationFrame a = screen.new AnimationFrame();
		LiveWallpaperScreen.AnimationFrame b = screen.new AnimationFrame();
		LiveWallpaperScreen.AnimationFrame c = screen.new AnimationFrame();

		LiveWallpaperScreen.Animation looping = animation(a, b);
		// Two 0.05 s steps go from a to b, and another 0.1 s wraps back to a, so a plain animation
		// loops.
		assertSame(a, looping.getNextFrame(0.05f));
		assertSame(b, looping.getNextFrame(0.05f));
		assertSame(a, looping.getNextFrame(0.1f));

		LiveWallpaperScreen.Animation reversing = animation(a, b, c);
		reversing.setReverseWhenCompleted(true);
		// Reversing goes to b, then c, shows c for one more step, then walks back to b.
		assertSame(b, reversing.getNextFrame(0.1f));
		assertSame(c, reversing.getNextFrame(0.1f));
		assertSame(c, reversing.getNextFrame(0.1f));
		assertSame(b, reversing.getNextFrame(0.1f));
		assertEquals(0, c.getFrameNumber());

		LiveWallpaperScreen.Animation completing = animation(a, b);
		completing.atCompletionGoTo(looping);
		// After the first step the animation is still running; the step that reaches its last
		// frame marks it complete.
		completing.getNextFrame(0.1f);
		assertFalse(completing.getIsAnimationComplete());
		assertSame(b, completing.getNextFrame(0.1f));
		assertTrue(completing.getIsAnimationComplete());
	}//end animationLoopsReversesOrCompletes

	@Test
	public void frameTimeRandomisedWithinBounds() {
		LiveWallpaperScreen.AnimationFrame a = screen.new AnimationFrame();
		// a's time is drawn between 200 and 210 with the upper bound left out; each loop's two 0.3
		// s steps pass through a again, so 20 draws get checked.
		a.setRandomizeTimeToNextFrame(true);
		a.setBoundsForTimeToNextFrame(200, 210);
		LiveWallpaperScreen.Animation animation = animation(a, screen.new AnimationFrame());
		for(int i = 0; i < 20; i++) {
			animation.getNextFrame(0.3f);
			animation.getNextFrame(0.3f);
			assertTrue(a.getTimeToNextFrame() >= 200 && a.getTimeToNextFrame() < 210);
		}
	}//end frameTimeRandomisedWithinBounds

}//end LiveWallpaperAndroidTest
