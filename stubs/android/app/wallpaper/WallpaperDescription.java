/*
 * Stand-in for Android 16's WallpaperDescription, empty. Robolectric 4.18.1's wallpaper shadow
 * names this class in its method signatures, so at SDK 35 WallpaperManager cannot load without it.
 */
package android.app.wallpaper;

/**
 * Empty here, so none of Android's WallpaperDescription methods exist.
 */
public class WallpaperDescription {
}//end WallpaperDescription
