/*
 * The libGDX listener: create makes the night-scene screen current, and dispose frees that screen
 * after the base game has hidden it.
 */
package com.brineria.wallpaper.starlight.free;

import com.badlogic.gdx.Game;

/**
 * The libGDX game of the wallpaper: it shows the night scene.
 */
public class LiveWallpaperGame extends Game {

	@Override
	public void create() {
		setScreen(new LiveWallpaperScreen(this));
	}//end create

	// Game.dispose only hides the screen; the screen's textures and batch go here.
	@Override
	public void dispose() {
		super.dispose();
		getScreen().dispose();
	}//end dispose

}//end LiveWallpaperGame
