/*
 * Checks MainActivity on launch: a five-page ViewPager opens on page 1 with its dot selected and
 * both services bound. Tapping dot 3 must move to page 3, move the selected dot and save
 * fg3_playids as the active page key.
 */
package com.galnerex.shakedancemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.galnerex.shakedancemodule.FragmentUtils.MainFragment;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensFivePagesOnTheFirstAndBindsBothServices() {
        MainActivity main = launch().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.mainViewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(MainFragment.class, page(main, 0).getClass());
        assertEquals(R.drawable.dot_selected, drawableRes(main.findViewById(R.id.imgDot1)));
        assertNotNull(app().getPlayService());
        assertNotNull(app().getmBleService());
    }

    @Test
    public void aDotTapMovesThePageAndTheSelectedDotAndStoresThePagesKey() {
        MainActivity main = launch().get();
        main.findViewById(R.id.imgDot3).performClick();
        idle();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.mainViewpager)).getCurrentItem());
        assertEquals(R.drawable.dot_selected, drawableRes(main.findViewById(R.id.imgDot3)));
        assertEquals(R.drawable.dot_unselected, drawableRes(main.findViewById(R.id.imgDot1)));
        // Page 3's key names the preference list for that page's pad ids, as fg1_playids does for
        // page 1.
        assertEquals("fg3_playids", context().getSharedPreferences("Set_FG_PlayId_DATA", Context.MODE_PRIVATE)
                .getString("setfg_playids", null));
    }
}
