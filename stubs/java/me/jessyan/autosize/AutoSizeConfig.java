/* Replacement for AutoSize (not served): the one setting the app changes, base the scaling on width or height. */
package me.jessyan.autosize;

/**
 * AutoSize's global setting. The density adaptation that reads it (run by AutoSize's own start-up
 * provider with the manifest's design size) is not part of this replacement.
 */
public final class AutoSizeConfig {
    private static volatile AutoSizeConfig sInstance;

    private boolean isBaseOnWidth = true;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        if (sInstance == null) {
            synchronized (AutoSizeConfig.class) {
                if (sInstance == null) {
                    sInstance = new AutoSizeConfig();
                }
            }
        }
        return sInstance;
    }

    /** true: scale by the screen width (the default); false: by its height. */
    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        isBaseOnWidth = baseOnWidth;
        return this;
    }
}
