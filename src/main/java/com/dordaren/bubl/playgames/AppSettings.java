/*
 * Static accessors for stored app settings: notification, sound and vibration flags, a frequency,
 * a millisecond count and auto-start and auto-sign-in switches. Each call fetches the preferences
 * through PreferenceStore.getPreferences and reads or writes one key. On reads, a missing key
 * falls back to a default: per-key helpers for the flag groups, fixed values for the others.
 * Writes go through edit().put...().commit(), so each setter saves one value synchronously, and
 * its boolean result is not checked.
 */
package com.dordaren.bubl.playgames;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {
    /**
     * These strings are the stored preference names; renaming one leaves values saved under the
     * old name unread, so its getter returns the default until the value is set again.
     */
    private static final String FREQ_KEY = "frequency";

    private static final String TIME_KEY = "sharedMilisLeft";

    private static final String MAIN_NOTIFY_KEY = "mainNotify";

    private static final String ACH_NOTIFY_KEY = "achNotify";

    private static final String EXTRA_NOTIFY_KEY = "extraNotify";

    private static final String REL_NOTIFY_KEY = "relNotify";

    private static final String EXTRA_SOUND_KEY = "extraSound";

    private static final String OTHER_SOUND_KEY = "otherSound";

    private static final String GIFT_SOUND_KEY = "giftSound";

    private static final String GIFT_NOTIFY_KEY = "giftNotify";

    private static final String V_CATCH_KEY = "vCatch";

    private static final String V_APPEAR_KEY = "vAppear";

    private static final String SPLASH_KEY = "splashSound";

    private static final String V_MISS_KEY = "vMiss";

    private static final String AUTO_START = "autoStart";

    private static final String AUTO_SIGNIN = "autoSignIn";

    /**
     * getFrequency returns this when nothing has been stored under FREQ_KEY.
     */
    public static int defaultFrequency() {
        return 3;
    }

    /**
     * Returns 0 until setSharedMillisLeft has stored a value.
     */
    public static long getSharedMillisLeft(final Context c) {
        final SharedPreferences prefs = PreferenceStore.getPreferences(c);
        return prefs.getLong(TIME_KEY, 0);
    }

    /**
     * Shared by the notification getters; an unset key returns defaultFlagValue(key), so an unset
     * MAIN_NOTIFY_KEY reads true and an unset EXTRA_NOTIFY_KEY reads false.
     */
    private static boolean getFlag(final Context c, final String key) {
        final SharedPreferences prefs = PreferenceStore.getPreferences(c);
        return prefs.getBoolean(key, defaultFlagValue(key));
    }

    public static int getFrequency(final Context c) {
        final SharedPreferences prefs = PreferenceStore.getPreferences(c);
        return prefs.getInt(FREQ_KEY, defaultFrequency());
    }

    /**
     * Shared by the sound getters; an unset key takes its default from defaultSoundValue, so an
     * unset SPLASH_KEY reads true and OTHER_SOUND_KEY reads false.
     */
    private static boolean getSoundFlag(final Context c, final String key) {
        final SharedPreferences prefs = PreferenceStore.getPreferences(c);
        return prefs.getBoolean(key, defaultSoundValue(key));
    }

    /**
     * Shared by the vibration getters; an unset key takes its default from defaultVibrateValue, so
     * only V_CATCH_KEY reads true when unset.
     */
    private static boolean getVibrateFlag(final Context c, final String key) {
        final SharedPreferences prefs = PreferenceStore.getPreferences(c);
        return prefs.getBoolean(key, defaultVibrateValue(key));
    }

    public static boolean isAchNotify(final Context c) {
        return getFlag(c, ACH_NOTIFY_KEY);
    }

    /**
     * Auto sign-in does not go through the default helpers and reads false until it is stored.
     */
    public static boolean isAutoSignIn(final Context c) {
        final SharedPreferences prefs = PreferenceStore.getPreferences(c);
        return prefs.getBoolean(AUTO_SIGNIN, false);
    }

    public static boolean isExtraNotify(final Context c) {
        return getFlag(c, EXTRA_NOTIFY_KEY);
    }

    public static boolean isExtraSound(final Context c) {
        return getSoundFlag(c, EXTRA_SOUND_KEY);

    }

    public static boolean isGiftNotify(final Context c) {
        return getFlag(c, GIFT_NOTIFY_KEY);

    }

    public static boolean isGiftSound(final Context c) {
        return getSoundFlag(c, GIFT_SOUND_KEY);

    }

    public static boolean isMainNotify(final Context c) {
        return getFlag(c, MAIN_NOTIFY_KEY);
    }

    public static boolean isOtherSound(final Context c) {
        return getSoundFlag(c, OTHER_SOUND_KEY);
    }

    public static boolean isRelNotify(final Context c) {
        return getFlag(c, REL_NOTIFY_KEY);
    }

    public static boolean isSplashSound(final Context c) {
        return getSoundFlag(c, SPLASH_KEY);
    }

    public static boolean isVAppear(final Context c) {
        return getVibrateFlag(c, V_APPEAR_KEY);
    }

    public static boolean isVCatch(final Context c) {
        return getVibrateFlag(c, V_CATCH_KEY);
    }

    public static boolean isVMiss(final Context c) {
        return getVibrateFlag(c, V_MISS_KEY);
    }

    public static void setAchNotify(final Context c, final boolean b) {
        putFlag(c, ACH_NOTIFY_KEY, b);
    }

    /**
     * Writes directly rather than through putFlag; the stored value is the same either way.
     */
    public static void setAutoSignIn(final Context c, final boolean b) {

        final SharedPreferences prefs = PreferenceStore.getPreferences(c);
        prefs.edit().putBoolean(AUTO_SIGNIN, b).commit();

    }

    public static void setExtraNotify(final Context c, final boolean b) {
        putFlag(c, EXTRA_NOTIFY_KEY, b);
    }

    public static void setExtraSound(final Context c, final boolean b) {
        putSoundFlag(c, EXTRA_SOUND_KEY, b);
    }

    /**
     * Keys for main, ach, rel and gift notifications default to true; EXTRA_NOTIFY_KEY and any
     * other string default to false.
     */
    private static boolean defaultFlagValue(final String key) {
        boolean result = false;
        if (key.equals(MAIN_NOTIFY_KEY) || key.equals(ACH_NOTIFY_KEY)||key.equals(REL_NOTIFY_KEY)||key.equals(GIFT_NOTIFY_KEY))
            result = true;
        else if (key.equals(EXTRA_NOTIFY_KEY)) {
            result = false;
        }
        return result;
    }

    /**
     * Splash, extra and gift sounds default to true; OTHER_SOUND_KEY and any unknown key default
     * to false.
     */
    private static boolean defaultSoundValue(final String key) {
        boolean result = false;
        if (key.equals(SPLASH_KEY) || key.equals(EXTRA_SOUND_KEY) || key.equals(GIFT_SOUND_KEY)) {
            result = true;
        } else if (key.equals(OTHER_SOUND_KEY)) {
            result = false;
        }
        return result;
    }

    /**
     * V_CATCH_KEY is the only key that defaults to true; every other key, listed or not, ends up
     * false.
     */
    private static boolean defaultVibrateValue(final String key) {
        boolean result = false;
        if (key.equals(V_CATCH_KEY)) {
            result = true;
        } else if (key.equals(V_APPEAR_KEY)) {
            result = false;
        } else if (key.equals(V_MISS_KEY)) {
            result = false;
        }
        return result;
    }

    /**
     * putFlag, putSoundFlag and putVibrateFlag write identically; the group a key belongs to
     * matters only for the default its getter uses while the key is unset.
     */
    private static void putFlag(final Context c, final String key, final boolean value) {
        final SharedPreferences prefs = PreferenceStore.getPreferences(c);
        prefs.edit().putBoolean(key, value).commit();
    }

    private static void putSoundFlag(final Context c, final String key, final boolean value) {
        final SharedPreferences prefs = PreferenceStore.getPreferences(c);
        prefs.edit().putBoolean(key, value).commit();
    }

    private static void putVibrateFlag(final Context c, final String key, final boolean value) {
        final SharedPreferences prefs = PreferenceStore.getPreferences(c);
        prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * Any int is stored unchanged, with no range check, and getFrequency returns exactly that
     * value.
     */
    public static void setFrequency(final Context c, final int i) {
        final SharedPreferences prefs = PreferenceStore.getPreferences(c);

        prefs.edit().putInt(FREQ_KEY, i).commit();

    }

    public static void setGiftNotify(final Context c, final boolean b) {
        putFlag(c, GIFT_NOTIFY_KEY, b);

    }

    public static void setGiftSound(final Context c, final boolean b) {
        putSoundFlag(c, GIFT_SOUND_KEY, b);

    }

    public static void setMainNotify(final Context c, final boolean b) {
        putFlag(c, MAIN_NOTIFY_KEY, b);
    }

    public static void setOtherSound(final Context c, final boolean b) {
        putSoundFlag(c, OTHER_SOUND_KEY, b);
    }

    public static void setRelNotify(final Context c, final boolean b) {
        putFlag(c, REL_NOTIFY_KEY, b);

    }

    /**
     * Stored as a long under TIME_KEY, which getSharedMillisLeft reads back.
     */
    public static void setSharedMillisLeft(final Context c, final long millis) {
        final SharedPreferences prefs = PreferenceStore.getPreferences(c);

        prefs.edit().putLong(TIME_KEY, millis).commit();

    }

    public static void setSplashSound(final Context c, final boolean b) {
        putSoundFlag(c, SPLASH_KEY, b);

    }

    public static void setVAppear(final Context c, final boolean b) {
        putVibrateFlag(c, V_APPEAR_KEY, b);
    }

    public static void setVCatch(final Context c, final boolean b) {
        putVibrateFlag(c, V_CATCH_KEY, b);

    }

    public static void setVMiss(final Context c, final boolean b) {
        putVibrateFlag(c, V_MISS_KEY, b);

    }

    /**
     * Like auto sign-in, this reads false until setAutoStart has stored a value.
     */
    public static boolean isAutoStart(Context context) {
        final SharedPreferences prefs = PreferenceStore.getPreferences(context);
        return prefs.getBoolean(AUTO_START, false);
    }

    public static void setAutoStart(Context context, boolean autoStart) {
        final SharedPreferences prefs = PreferenceStore.getPreferences(context);
        prefs.edit().putBoolean(AUTO_START, autoStart).commit();
    }

}
