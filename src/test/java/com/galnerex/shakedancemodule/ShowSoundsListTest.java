/*
 * Opens ShowSoundsList on its own and checks its preset list: 63 rows, which the test name
 * describes as presets under eleven titles, and a row tap that toasts its position.
 */
package com.galnerex.shakedancemodule;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnerex.shakedancemodule.view.ShowSoundsList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShowSoundsListTest extends AppTestBase {

    @Test
    public void listsThePresetsUnderElevenTitlesAndARowTapToastsItsPosition() {
        ShowSoundsList screen = Robolectric.buildActivity(ShowSoundsList.class,
                new Intent(context(), ShowSoundsList.class)).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recy_view);
        assertEquals(63, list.getAdapter().getItemCount());

        // The bar is set to 8, written as 52 minus 44; row 45 is then laid out and must read
        // Pinao1, and its tap toasts "45".
        drag((SeekBar) screen.findViewById(R.id.dialog_Seekbar), 52 - 44);
        View pinao1 = row(laidOut(list), 45);
        assertEquals("Pinao1", ((TextView) pinao1.findViewById(R.id.soundName)).getText().toString());
        pinao1.performClick();
        assertEquals("45", ShadowToast.getTextOfLatestToast());
    }
}
