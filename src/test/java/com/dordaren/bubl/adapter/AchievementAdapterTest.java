/*
 * Checks how the achievement list adapter orders its items and where it shows separators. Two
 * achievements are marked unlocked in the preferences and the shared achievement table is reloaded
 * from them. The adapter's item ids are then read in order, along with the separator visibility of
 * the first three rows. The @After method clears the preferences and reloads the table.
 */
package com.dordaren.bubl.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.dordaren.bubl.MainActivity;
import com.dordaren.bubl.R;
import com.dordaren.bubl.playgames.AchievementInfo;
import com.dordaren.bubl.playgames.AchievementManager;
import com.dordaren.bubl.playgames.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Achievements page lists unlocked, then revealed, then hidden ones, each group by index. */
@RunWith(RobolectricTestRunner.class)
public class AchievementAdapterTest {

    @After
    public void forgetStates() { // the table is process-wide: leave it as a fresh install has it
        PreferenceStore.getPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        AchievementManager.getInstance().loadAchievements(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void groupedByStateThenIndexWithASeparatorAfterTheUnlocked() {
        // The activity is built but not set up; it serves only as a Context for the preferences
        // and the adapter.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // The value "0" is the unlocked state. It is written for index 14 before index 3, so the
        // expected order below comes from sorting, not from the order of writing.
        PreferenceStore.setStringValue(activity, 101973, "0"); // index 14
        PreferenceStore.setStringValue(activity, 634684, "0"); // index 3
        // The table is reloaded after the writes; without this it would keep the states it loaded
        // before them.
        AchievementManager.getInstance().loadAchievements(activity, true);
        AchievementAdapter adapter = new AchievementAdapter(activity);
        adapter.notifyDataSetChanged();

        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((AchievementInfo) adapter.getItem(i)).id);
        }
        // 634684 (index 3) comes before 101973 (index 14) among the unlocked ones. The revealed
        // ones follow by index, and the hidden 556003 comes last.
        assertEquals("[634684, 101973, " // unlocked
                + "199034, 446707, 600910, 513891, 391003, 771831, 945370, 110458, 345611, 234232, 430196, 765123, "
                + "556003]", ids.toString()); // 556003 hidden by default

        FrameLayout parent = new FrameLayout(activity);
        // The separator is visible only on the last unlocked row, position 1. It is gone on the
        // first unlocked row and on the first revealed row.
        assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.list_item_ach_separator).getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(1, null, parent).findViewById(R.id.list_item_ach_separator).getVisibility());
        assertEquals(View.GONE, adapter.getView(2, null, parent).findViewById(R.id.list_item_ach_separator).getVisibility());
    }
}
