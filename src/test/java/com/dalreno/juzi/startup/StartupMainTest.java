/*
 * Robolectric tests of MainActivity: the tab buttons and the view pager kept in step both ways,
 * the back press that shows the rate-us dialog once it is due, and the more tab hosted inside
 * BannerMoreFragment. open() builds the activity and then advances the main looper one second, so
 * start-up work posted with a delay runs before asserts.
 */
package com.dalreno.juzi.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalreno.juzi.R;
import com.dalreno.juzi.ui.activity.MainActivity;

import app.prefs.PrefsHelper;
import app.ui.fragment.BannerMoreFragment;
import common.module.core.smartapp.style.defaults.RateUsDialog;
import common.ui.more.MoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The main screen: tabs and pager, rate-us on back, the more tab. */
@RunWith(RobolectricTestRunner.class)
public class StartupMainTest {

    private static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    @Test
    public void tabsAndPagerInStep() {
        MainActivity main = open();
        // Pages map as home 0, category 1, my 2, favourite 3, banner 4, and moving the pager
        // checks the matching tab.
        assertEquals(0, main.viewPager.getCurrentItem());
        main.findViewById(R.id.category_tab).performClick();
        assertEquals(1, main.viewPager.getCurrentItem());
        main.findViewById(R.id.banner_tab).performClick();
        assertEquals(4, main.viewPager.getCurrentItem());
        main.viewPager.setCurrentItem(3);
        assertEquals(R.id.fav_tab, main.tabGroup.getCheckedRadioButtonId());
        main.viewPager.setCurrentItem(2);
        assertEquals(R.id.my_tab, main.tabGroup.getCheckedRadioButtonId());
    }

    @Test
    public void backShowsRateUsOnceWhenDueElseCloses() {
        // Opened less than a day ago: not due, and no exit ad is loaded, so back closes.
        PrefsHelper.putLong(RuntimeEnvironment.getApplication(), "first_open_timestamp", System.currentTimeMillis());
        MainActivity main = open();
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // Two days, 172,800,000 ms, is past the one-day threshold, so the next back press is due
        // to ask.
        PrefsHelper.putLong(main, "first_open_timestamp", System.currentTimeMillis() - 2 * 86_400_000L);
        main = open();
        main.onBackPressed();
        // Lets the dialog fragment commit before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("rateUsDialog") instanceof RateUsDialog);
        // With the dialog already shown, a second back closes the screen, so it is asked only
        // once.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void moreTabShowsMoreAndBannerPlace() {
        MainActivity main = open();
        main.findViewById(R.id.banner_tab).performClick();
        // Gives the pager time to create the banner page's fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BannerMoreFragment banner = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BannerMoreFragment) {
                banner = (BannerMoreFragment) f;
            }
        }
        assertNotNull(banner);
        // The more screen is a child fragment placed in template_container.
        Fragment more = banner.getChildFragmentManager().findFragmentById(R.id.template_container);
        assertTrue(more instanceof MoreFragment);
        assertEquals(main.getString(R.string.app_name),
                ((TextView) more.requireView().findViewById(R.id.more_app_name)).getText().toString());
        // No banner ad is loaded, so the ad container stays empty.
        assertEquals(0, ((ViewGroup) banner.requireView().findViewById(R.id.ad_container)).getChildCount());
        more.requireView().findViewById(R.id.more_rate_us).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The more tab's rate-us entry opens the same dialog in the more fragment's own child
        // manager.
        assertTrue(more.getChildFragmentManager().findFragmentByTag("rateUsDialog") instanceof RateUsDialog);
    }
}
