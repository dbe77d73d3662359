package com.galnerex.shakedancemodule;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start, with Robolectric as the host: the launcher activity from the manifest is started,
 * the main looper runs, and what the main screen shows is printed. The plain test run skips it;
 * run it with: mvn -B -ntp test -Dtest=StartApp -Dmaven.test.redirectTestOutputToFile=false
 */
public class StartApp extends AppTestBase {
    private static final int[] DOTS = {R.id.imgDot1, R.id.imgDot2, R.id.imgDot3, R.id.imgDot4, R.id.imgDot5};
    private static final int[] PADS = {R.id.imgplayer1, R.id.imgplayer2, R.id.imgplayer3,
            R.id.imgplayer4, R.id.imgplayer5, R.id.imgplayer6};
    private static final int[] LABELS = {R.id.txtSoundsIdOne, R.id.txtSoundsIdTwo, R.id.txtSoundsIdThree,
            R.id.txtSoundsIdFour, R.id.txtSoundsIdFive, R.id.txtSoundsIdSix};

    @Test
    public void start() {
        MainActivity main = launch().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.mainViewpager);
        StringBuilder out = new StringBuilder("\n== main screen ==\n");
        out.append("page ").append(pager.getCurrentItem() + 1).append(" of ").append(pager.getAdapter().getCount());
        out.append("\ndots: ");
        for (int dot : DOTS) {
            out.append(drawableRes(main.findViewById(dot)) == R.drawable.dot_selected ? "(*) " : "( ) ");
        }
        out.append("\nPlaySoundsService connected: ").append(app().getPlayService() != null);
        out.append("\nBleService connected: ").append(app().getmBleService() != null);
        Fragment page = page(main, pager.getCurrentItem());
        out.append("\npads on ").append(page.getClass().getSimpleName()).append(':');
        for (int i = 0; i < PADS.length; i++) {
            boolean shown = page.getView().findViewById(PADS[i]).getVisibility() == View.VISIBLE;
            TextView label = (TextView) page.getView().findViewById(LABELS[i]);
            out.append("\n  pad ").append(i + 1).append(shown ? " shown" : " hidden")
                    .append(", label \"").append(label.getText()).append('"');
        }
        System.out.println(out.append("\n== end ==\n"));
    }
}
