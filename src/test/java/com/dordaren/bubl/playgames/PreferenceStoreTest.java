/*
 * Exercises PreferenceStore's counters, its snapshot text encoding and the stored account name. It
 * then feeds values straight into GameSyncHelper's listener callbacks to check how a sign-in
 * merges remote values with local ones. Each counter key has its own LongValueListener callback,
 * so a value's callback tells the receiver which counter it concerns.
 */
package com.dordaren.bubl.playgames;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dordaren.bubl.MainActivity;
import com.dordaren.bubl.backgroundstuff.GameSyncHelper;
import com.dordaren.bubl.listener.LongValueListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Counters, the snapshot text, the account, and the merges of a sign-in (GameSyncHelper). */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    private static final int CAUGHT = 876312, SHOWN = 365891, POINTS = 986542;

    private final Context c = RuntimeEnvironment.getApplication();

    /** Writes down which callback got which value. */
    static class Heard implements LongValueListener {
        /**
         * Entries are kept in call order, so a single string comparison checks which callback
         * heard which value, and in what order.
         */
        final List<String> calls = new ArrayList<String>();
        public void onValueReady(Long v) { calls.add("valueReady " + v); }
        public void onFinish(Long v) { calls.add("finish " + v); }
        public void onStart(Long v) { calls.add("start " + v); }
        public void onFailure(Long v) { calls.add("failure " + v); }
        public void onUpdate(Long v) { calls.add("update " + v); }
    }

    @Test
    public void countersStartAtZeroAndGoldCountsTwo() {
        PreferenceStore store = new PreferenceStore(c, null);
        assertEquals(0, PreferenceStore.getCounter(c, POINTS));
        // With false, false the counter goes up by 1, from 0 to 1.
        assertEquals(1, store.incrementCounter(POINTS, null, false, false));
        // With the third argument true it goes up by 2, so 1 + 2 = 3.
        assertEquals(3, store.incrementCounter(POINTS, null, true, false));
        assertEquals(3, PreferenceStore.getCounter(c, POINTS));
        // Other keys stay at 0, so the increments touched POINTS alone.
        assertEquals(0, PreferenceStore.getCounter(c, CAUGHT));
    }

    @Test
    public void remoteScoreGoesToItsCounterCallbackAndIsStoredOnlyWithAutoSave() {
        PreferenceStore store = new PreferenceStore(c, null);
        Heard heard = new Heard();
        // The last argument decides whether the value is also stored: SHOWN with false reaches its
        // callback but leaves its counter at 0.
        PreferenceStore.applyCount(store, heard, CAUGHT, 5L, true);
        PreferenceStore.applyCount(store, heard, SHOWN, 6L, false);
        PreferenceStore.applyCount(store, heard, POINTS, 7L, true);
        // CAUGHT goes to onStart, SHOWN to onUpdate and POINTS to onFailure.
        assertEquals("[start 5, update 6, failure 7]", heard.calls.toString());
        assertEquals(5, PreferenceStore.getCounter(c, CAUGHT));
        assertEquals(0, PreferenceStore.getCounter(c, SHOWN));
        assertEquals(7, PreferenceStore.getCounter(c, POINTS));
    }

    @Test
    public void snapshotTextRoundTripsAndEmptyGivesFallback() {
        assertEquals("42", PreferenceStore.decode(PreferenceStore.encode("42"), "0"));
        // Empty input returns the fallback instead of being decoded.
        assertEquals("0", PreferenceStore.decode("", "0"));
    }

    @Test
    public void signInWithTheSameAccountKeepsTheLargerValue() {
        // The helper below is given the same name, so the merge keeps the larger of the local and
        // remote values.
        PreferenceStore.setAccountName(c, "ann");
        PreferenceStore.setCounter(c, CAUGHT, 40);
        PreferenceStore.setCounter(c, SHOWN, 3);
        PreferenceStore.setSavedCount(c, 4);
        GameSyncHelper sync = new GameSyncHelper(c, null, "ann");
        sync.onStart(25L);
        sync.onUpdate(9L);
        // onValueReady carries the saved count: the remote 2 is below the local 4, so 4 stays.
        sync.onValueReady(2L);
        // 40 against a remote 25 keeps 40; 3 against a remote 9 takes 9.
        assertEquals(40, PreferenceStore.getCounter(c, CAUGHT));
        assertEquals(9, PreferenceStore.getCounter(c, SHOWN));
        assertEquals(4, PreferenceStore.getSavedCount(c));
    }

    @Test
    public void signInWithAnotherAccountTakesTheRemoteValue() {
        assertEquals("", PreferenceStore.getAccountName(c));
        PreferenceStore.setAccountName(c, "ann");
        PreferenceStore.setCounter(c, CAUGHT, 40);
        GameSyncHelper sync = new GameSyncHelper(c, Robolectric.buildActivity(MainActivity.class).get().getApiClient(), "bob");
        sync.onStart(25L);
        // With different names, the remote 25 replaces the local 40 even though it is smaller, and
        // the new name is stored.
        assertEquals(25, PreferenceStore.getCounter(c, CAUGHT));
        assertEquals("bob", PreferenceStore.getAccountName(c));
    }
}
