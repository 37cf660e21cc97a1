/*
 * Checks that the layout, drawable and colour hooks in yo pick resources from the choices saved in
 * shp's preferences, and fall back to the layout id they were passed when there is no choice or
 * the choice is not recognised. pref() writes string choices into shp.prefs, while colours and
 * switches go through shp.putInt and shp.putBoolean. Each assertion calls its hook only after
 * writing the setting the hook reads.
 */
package com.talritro.yo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.talritro.HomeActivity;
import com.talritro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = YoApp.class)
public class LooksTest {
    static void pref(String key, String value) {
        // commit() is synchronous, so the hook called next already sees the value.
        shp.prefs.edit().putString(key, value).commit();
    }

    @Test
    public void chosenHomeScreenStyleIsShown() {
        // Home style 1 is expected to add a view tagged home_hazar_1 when HomeActivity is built.
        pref("home", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotNull(home.getWindow().getDecorView().findViewWithTag("home_hazar_1"));
        // With enable_old on, NewOldUI maps the home layout to homeo.
        shp.putBoolean("enable_old", true);
        assertEquals(R.layout.homeo, yo.NewOldUI(R.layout.home));
    }

    @Test
    public void layoutStylesReturnTheChosenLayoutElseTheOriginal() {
        int original = R.layout.home;
        // With no saved choice, the quick contact hook returns quick_contact rather than the
        // layout it was passed, while the unrecognised choice 9 returns the passed layout.
        assertEquals(R.layout.quick_contact, yo.NA_QuickContact_Style(original));
        pref("NA_QuickContact_Style", "3");
        assertEquals(R.layout.naljaede3_quick_contact, yo.NA_QuickContact_Style(original));
        pref("NA_QuickContact_Style", "9");
        assertEquals(original, yo.NA_QuickContact_Style(original));
        // Attachment style 7 and conversation style 2 map to their own layouts, but convostyle 5
        // falls back to the passed layout.
        pref("na_conversation_style_attach", "7");
        assertEquals(R.layout.prime_attachment_picker, yo.na_conversation_style_attach(original));
        pref("convostyle", "2");
        assertEquals(R.layout.yowa_style_wamod_conversation_actionbar, yo.cen(original));
        pref("convostyle", "5");
        assertEquals(original, yo.cen(original));
        // HomeStyle returns the passed layout both with no HomeEntry and with an unrecognised one.
        assertEquals(original, yo.HomeStyle(original));
        pref("HomeEntry", "nosuch");
        assertEquals(original, yo.HomeStyle(original));
        // ConvoStyle takes no argument and with no choice is expected to give conversation_entry.
        assertEquals(R.layout.conversation_entry, yo.ConvoStyle());
    }

    @Test
    public void bubblesAndTicksKeepTheirOwnFallbackAndTakeChosenColours() {
        pref("bubble_style", "3d");
        pref("tick_style", "round");
        // With 3d bubbles and round ticks chosen, getBubbleTick still returns the drawable it was
        // passed for type 2.
        assertEquals(R.drawable.icon, yo.getBubbleTick(2, R.drawable.icon));
        Drawable incoming = yo.BubbleStyle(RuntimeEnvironment.getApplication(), 0, R.drawable.fab_bg);
        assertNotNull(incoming);
        // A type 0 bubble with no colour set has no colour filter. Setting ModBubbleOutColor gives
        // the type 1 bubble a filter.
        assertNull(incoming.getColorFilter());
        shp.putInt("ModBubbleOutColor", Color.RED);
        assertNotNull(yo.BubbleStyle(RuntimeEnvironment.getApplication(), 1, R.drawable.fab_bg).getColorFilter());
    }

    @Test
    public void textDividersIconsAndTitlesFollowSettings() {
        shp.putInt("main_text", 20);
        shp.putInt("ModConTextColor", Color.BLUE);
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        yo.ChangeSize(text, 2);
        // With main_text 20, ChangeSize with argument 2 is expected to give 18 sp. The pixel size
        // is divided by scaledDensity so the check holds at any display density.
        assertEquals(18f, text.getTextSize() / text.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertEquals(Color.BLUE, text.getCurrentTextColor());

        ListView list = new ListView(RuntimeEnvironment.getApplication());
        shp.putBoolean("Hide_div", true);
        yo.hideDiv(list);
        // With Hide_div on, hideDiv is expected to set the divider height to 0.
        assertEquals(0, list.getDividerHeight());

        yo.setDelIcon(text, true);
        // Passing true to setDelIcon puts a drawable in the left compound slot.
        assertNotNull(text.getCompoundDrawables()[0]);

        assertEquals(R.drawable.yo_notifybar_0, yo.getNIcon(0));
        shp.setStringPriv("yo_nicons", "7");
        // A stored yo_nicons value of 7 still yields notifybar_0 and is written back as 0.
        assertEquals(R.drawable.yo_notifybar_0, yo.getNIcon(0));
        assertEquals("0", shp.getStringPriv("yo_nicons"));

        shp.putInt("HomeBarText", Color.GREEN);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // HiActv is expected to set the title to yo.pname wrapped in a ForegroundColorSpan with
        // the HomeBarText colour.
        yo.HiActv(home);
        SpannableString title = (SpannableString) home.getTitle();
        assertEquals(yo.pname, title.toString());
        assertEquals(Color.GREEN, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        shp.putInt("ModConColor", Color.YELLOW);
        // circleColor follows ModConColor, and RcBktab with no setting gives the fixed colour
        // 0xFF075E54.
        assertEquals(Color.YELLOW, yo.circleColor());
        assertEquals(0xFF075E54, yo.RcBktab());
    }
}
