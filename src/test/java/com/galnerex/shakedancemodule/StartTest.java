package com.galnerex.shakedancemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
        assertEquals(MainFragment.class, main.getSupportFragmentManager().getFragments().get(0).getClass());
        assertEquals(R.drawable.dot_selected, drawableRes(main.findViewById(R.id.imgDot1)));
        assertNotNull(app().getPlayService());
        assertNotNull(app().getmBleService());
    }
}
