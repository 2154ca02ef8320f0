/*
 * AppSettings is used only through static getters and setters that take a Context, so both tests
 * call it on the test application with no instance. The first test pins the value of every flag,
 * the frequency and the shared millis left before anything is written. The second flips each one
 * and reads it back.
 */
package com.dordaren.bubl.playgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings a fresh install starts with, and that each setter writes what its getter reads. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    /**
     * Robolectric builds a new application for each test and clears its stored preferences, so
     * freshInstallDefaults sees none of the other test's writes whatever order the two run in.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallDefaults() {
        // Of the notification flags, all start on except the extra one.
        assertTrue(AppSettings.isMainNotify(c));
        assertTrue(AppSettings.isAchNotify(c));
        assertTrue(AppSettings.isRelNotify(c));
        assertTrue(AppSettings.isGiftNotify(c));
        assertFalse(AppSettings.isExtraNotify(c));
        // Sounds start on except the other one; of the three V flags, only catch starts on.
        assertTrue(AppSettings.isSplashSound(c));
        assertTrue(AppSettings.isExtraSound(c));
        assertTrue(AppSettings.isGiftSound(c));
        assertFalse(AppSettings.isOtherSound(c));
        assertTrue(AppSettings.isVCatch(c));
        assertFalse(AppSettings.isVAppear(c));
        assertFalse(AppSettings.isVMiss(c));
        assertFalse(AppSettings.isAutoSignIn(c));
        assertFalse(AppSettings.isAutoStart(c));
        // The frequency starts at 3 and the shared millis at 0; the int literals widen to long to
        // match the getters.
        assertEquals(3, AppSettings.getFrequency(c));
        assertEquals(0, AppSettings.getSharedMillisLeft(c));
    }

    @Test
    public void everySettingIsReadBackOnItsOwnKey() {
        // each one flipped from its default, so a setter writing another key shows
        AppSettings.setMainNotify(c, false);
        AppSettings.setAchNotify(c, false);
        AppSettings.setRelNotify(c, false);
        AppSettings.setGiftNotify(c, false);
        AppSettings.setExtraNotify(c, true);
        AppSettings.setSplashSound(c, false);
        AppSettings.setExtraSound(c, false);
        AppSettings.setGiftSound(c, false);
        AppSettings.setOtherSound(c, true);
        AppSettings.setVCatch(c, false);
        AppSettings.setVAppear(c, true);
        AppSettings.setVMiss(c, true);
        AppSettings.setAutoSignIn(c, true);
        AppSettings.setAutoStart(c, true);
        // 5 and 12345 differ from the defaults 3 and 0, so a setter that dropped its value, or a
        // getter that always returned the default, fails below.
        AppSettings.setFrequency(c, 5);
        AppSettings.setSharedMillisLeft(c, 12345L);

        // Every read comes after all sixteen writes, so a setter that wrote over another setting's
        // key has its value changed by a later write, or changes an earlier one, and the check
        // fails.
        assertFalse(AppSettings.isMainNotify(c));
        assertFalse(AppSettings.isAchNotify(c));
        assertFalse(AppSettings.isRelNotify(c));
        assertFalse(AppSettings.isGiftNotify(c));
        assertTrue(AppSettings.isExtraNotify(c));
        assertFalse(AppSettings.isSplashSound(c));
        assertFalse(AppSettings.isExtraSound(c));
        assertFalse(AppSettings.isGiftSound(c));
        assertTrue(AppSettings.isOtherSound(c));
        assertFalse(AppSettings.isVCatch(c));
        assertTrue(AppSettings.isVAppear(c));
        assertTrue(AppSettings.isVMiss(c));
        assertTrue(AppSettings.isAutoSignIn(c));
        assertTrue(AppSettings.isAutoStart(c));
        assertEquals(5, AppSettings.getFrequency(c));
        assertEquals(12345L, AppSettings.getSharedMillisLeft(c));
    }
}
