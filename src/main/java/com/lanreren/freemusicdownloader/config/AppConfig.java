package com.lanreren.freemusicdownloader.config;

/**
 * Flags shared by the screens and the player service.
 */
public final class AppConfig {
    /** 1 while an online (search) song plays, 0 for a local one. */
    public static int playFlag = 0;
    /** Set to 1 when a favorite is added or removed, so the favorites list reloads. */
    public static int favoritesChanged = 0;
    /** 0 shows the player notification. */
    public static int notificationSetting = 0;
}
