package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this API-36 class, which the SDK 35 jar the
 * tests run on lacks; without it the first WallpaperManager call dies with NoClassDefFoundError.
 */
public final class WallpaperDescription {
}
