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

}//end LiveWallpaperGame
