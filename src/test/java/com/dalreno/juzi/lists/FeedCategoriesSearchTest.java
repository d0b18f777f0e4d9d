/*
 * Robolectric tests that drive the app's feed, category, favourite, my-sentence, content-list and
 * search screens against the app's own database. The static helpers form a small harness. waitFor
 * polls a condition while advancing the paused main looper. tap clears the fast-click guard and
 * then clicks. row waits for a position to be bound, and next pops and checks the next started
 * activity. main() stores the privacy approval before building MainActivity, so every test that
 * reaches the feed depends on that order. keptUntilShown holds a database transaction to stall
 * background loads, which proves that lists on screen change only when the main thread runs.
 */
package com.dalreno.juzi.lists;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PrefsHelper;
import app.storage.SpUtils;
import app.ui.adapter.MainContentAdapter;
import app.ui.fragment.CategoryFragment;
import app.ui.fragment.FavoriteFragment;
import app.ui.fragment.HomeFragment;
import app.ui.fragment.MyContentFragment;
import app.util.ActivityUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalreno.juzi.R;
import com.dalreno.juzi.data.model.MainContent;
import com.dalreno.juzi.data.model.db.*;
import com.dalreno.juzi.data.model.event.UpdateMyContentListEvent;
import com.dalreno.juzi.ui.activity.*;

import common.util.DaoManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedCategoriesSearchTest {
    /**
     * Intent extra keys read by the screens under test; a mismatch here makes the screens fall
     * back to whatever they do without the extra.
     */
    static final String FROM = "INTENT_IN_SEARCH_FROM", CAT = "INTENT_CATEGORY_ID", ID = "INTENT_CONTENT_ID",
            DETAIL_FROM = "INTENT_IN_CONTENT_DETAIL_FROM";

    /**
     * Polls up to 200 rounds, which is about 4 s at most. Each round sleeps 20 ms of real time so
     * worker threads can progress, then advances the main looper 20 ms so posted and delayed
     * callbacks run. The final assert makes this both a wait and a check.
     */
    static void waitFor(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(c.getAsBoolean());
    }

    /** Clears isFastClick's window first (its last tap may stem from an earlier test's clock). */
    static void tap(View v) {
        while (ActivityUtils.isFastClick()) ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // The loop above ends on an isFastClick call, so one more second separates the real click
        // from that call.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        // Runs everything the click posted, so the asserts right after tap already see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * findViewHolderForAdapterPosition stays null until the position is laid out and bound, which
     * includes positions off screen; callers scroll first where needed.
     */
    static View row(RecyclerView rv, int pos) throws Exception {
        waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Consumes the intent, so the next call sees the following start; if nothing was started, the
     * intent is null and the test fails with a NullPointerException.
     */
    static Intent next(Class<?> c) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // Sets the component to c, so callers can pass intents that carry only extras; setup()
        // runs the activity through create, start and resume.
        return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    /**
     * The pager may attach fragments later, so this waits for one of class c and returns the first
     * match.
     */
    static <F extends Fragment> F tab(MainActivity m, Class<F> c) throws Exception {
        waitFor(() -> m.getSupportFragmentManager().getFragments().stream().anyMatch(c::isInstance));
        return c.cast(m.getSupportFragmentManager().getFragments().stream().filter(c::isInstance).findFirst().get());
    }

    static MainActivity main() {
        // Written before the activity is built, so MainActivity reads it during setup.
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "privacy_policy_approved", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static RecyclerView feed(MainActivity m) throws Exception {
        // Twenty is the size of the daily feed, so waiting for it also means the load has
        // finished.
        RecyclerView rv = tab(m, HomeFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
        return rv;
    }

    /**
     * Builds a fresh MainActivity and keys each entry by content id plus image name, so comparing
     * two picks checks both the sentences and the images chosen.
     */
    static List<String> pick() throws Exception {
        return ((MainContentAdapter) feed(main()).getAdapter()).getData().stream()
                .map(c -> c.getContent().getId() + c.getImageName()).collect(Collectors.toList());
    }

    /**
     * Reads the resource the collect button's drawable came from, so the button's state can be
     * checked without comparing bitmaps.
     */
    static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.btn_collect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeFeedCopiesCollectsAndOpensEditor() throws Exception {
        MainActivity m = main();
        RecyclerView rv = feed(m);
        List<MainContent> data = ((MainContentAdapter) rv.getAdapter()).getData();
        // All 20 entries must have different images.
        assertEquals(20, data.stream().map(MainContent::getImageName).distinct().count());
        Content c = data.get(0).getContent();
        tap(row(rv, 0).findViewById(R.id.btn_copy));
        assertEquals(c.getContent(), m.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        // Fetched before collecting, so the later waits observe this fragment being updated from
        // the feed.
        FavoriteFragment fav = tab(m, FavoriteFragment.class);
        tap(row(rv, 0).findViewById(R.id.btn_collect));
        // The stored state is checked right after tap and is already written; only the favourite
        // list and the icon are polled.
        assertTrue(MyCollect.isCollect(c.getId()));
        waitFor(() -> fav.collects.size() == 1 && icon(rv.findViewHolderForAdapterPosition(0).itemView) == R.drawable.ic_collect_main);
        tap(row(rv, 0).findViewById(R.id.btn_collect));
        assertFalse(MyCollect.isCollect(c.getId()));
        waitFor(() -> fav.collects.isEmpty() && icon(rv.findViewHolderForAdapterPosition(0).itemView) == R.drawable.ic_uncollect_main);

        tap(row(rv, 0).findViewById(R.id.btn_share));
        Intent i = next(EditShareActivity.class);
        assertEquals(c.getContent(), i.getStringExtra("EXTRA_SHARE_CONTENT_TEXT"));
        assertEquals(data.get(0).getImageName(), i.getStringExtra("EXTRA_SHARE_MAIN_IMAGE_NAME"));
        // Tapping the row itself opens the same editor with the same text.
        tap(row(rv, 0));
        assertEquals(c.getContent(), next(EditShareActivity.class).getStringExtra("EXTRA_SHARE_CONTENT_TEXT"));

        // Scrolling past the ad slots asks the stand-in, which has no ad: the feed stays as it is.
        for (int p = 0; p < 20; p++) {
            // Rows are scrolled to one at a time, so each position, including any ad slot, is
            // bound and asks for its content.
            rv.scrollToPosition(p);
            row(rv, p);
        }
        // The AdController log names the homepage stream placement, which shows the request was
        // made.
        assertTrue(ShadowLog.getLogsForTag("AdController").stream().anyMatch(l -> l.msg.contains("ad_stream_homepage")));
        assertEquals(20, rv.getAdapter().getItemCount());
    }

    @Test
    public void closedMainScreenNoLongerReceivesEvents() throws Exception {
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "privacy_policy_approved", true);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        FavoriteFragment oldFav = tab(first.get(), FavoriteFragment.class);
        MyContentFragment oldMine = tab(first.get(), MyContentFragment.class);
        // Destroying the first screen must unregister both fragments from the default EventBus.
        first.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(oldMine) || EventBus.getDefault().isRegistered(oldFav));

        MainActivity m = main();
        RecyclerView rv = feed(m);
        FavoriteFragment fav = tab(m, FavoriteFragment.class);
        // A collect on the new screen must reach only the new favourite fragment; the old one's
        // list stays empty.
        tap(row(rv, 0).findViewById(R.id.btn_collect));
        waitFor(() -> fav.collects.size() == 1);
        assertTrue(oldFav.collects.isEmpty());
    }

    /**
     * Scans every live thread's stack for a frame whose text contains the given string;
     * keptUntilShown uses it to see whether a worker is blocked or still running.
     */
    static boolean anyThreadIn(String frame) {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(f -> f.toString().contains(frame));
    }

    /**
     * Holds the database while load runs, so its worker waits in its query. The list on screen
     * stays as it was until the main thread is let go, also after the worker is done.
     */
    static void keptUntilShown(List<?> was, Callable<List<?>> load) throws Exception {
        Database db = DaoManager.getDaoSession().getDatabase();
        // The open transaction holds the database, so a background query started by load blocks
        // until endTransaction.
        db.beginTransaction();
        List<?> shown;
        try {
            shown = load.call();
            // Waits up to 2 s for some thread to be seen waiting for a connection, then checks the
            // list anyway.
            for (int i = 0; i < 200 && !anyThreadIn("waitForConnection"); i++) Thread.sleep(10);
            assertEquals(was, shown);
        } finally {
            // Runs even if an assert fails, so later tests are not left with a held database;
            // nothing is marked successful, so the empty transaction rolls back.
            db.endTransaction();
        }
        // Waits until no thread is inside the AsyncRunner worker. The main looper is not idled
        // here, so any result must still be queued.
        for (int i = 0; i < 200 && anyThreadIn("app.util.AsyncRunner$1.run"); i++) Thread.sleep(10);
        // shown is the live list object, so a change made off the main thread would show up in
        // this second comparison.
        assertEquals(was, shown);
    }

    static List<?> shown(Fragment f) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    @Test
    public void listsChangeOnlyOnTheMainThread() throws Exception {
        // A one-element array lets the lambda keep the activity it builds inside load.
        MainActivity[] m = new MainActivity[1];
        keptUntilShown(new ArrayList<>(), () -> shown(tab(m[0] = main(), HomeFragment.class)));
        // Once the database is released and the looper runs, the feed fills to 20.
        feed(m[0]);

        CategoryFragment cat = tab(m[0], CategoryFragment.class);
        waitFor(() -> cat.categories.size() == 5);
        keptUntilShown(new ArrayList<>(cat.categories), () -> {
            cat.loadCategories();
            return cat.categories;
        });

        FavoriteFragment fav = tab(m[0], FavoriteFragment.class);
        // Inserted before the transaction begins, so the write is not held up by it.
        MyCollect collect = new MyCollect();
        collect.setContentId(1L);
        collect.insertCollect();
        keptUntilShown(new ArrayList<>(), () -> {
            fav.loadCollects();
            return fav.collects;
        });
        // The new collect appears only after the main thread is let run.
        waitFor(() -> fav.collects.size() == 1);

        MyContentFragment mine = tab(m[0], MyContentFragment.class);
        new MyContent().saveMyContent();
        keptUntilShown(new ArrayList<>(), () -> {
            // My-sentence lists reload on UpdateMyContentListEvent rather than through a direct
            // call.
            EventBus.getDefault().post(new UpdateMyContentListEvent());
            return shown(mine);
        });
        waitFor(() -> shown(mine).size() == 1);

        keptUntilShown(new ArrayList<>(), () -> start(ContentListActivity.class, new Intent().putExtra(CAT, 1L)).contents);

        // The first search's results are the old list that must stay visible while the second
        // search is held.
        SearchActivity s = search(new Intent().putExtra(FROM, "INTENT_IN_SEARCH_FROM_CATE"), "时光");
        keptUntilShown(new ArrayList<>(s.contents), () -> {
            s.search("的");
            return s.contents;
        });
    }

    @Test
    public void feedIsPickedOncePerDay() throws Exception {
        List<String> first = pick();
        assertEquals(first, pick());
        String today = ActivityUtils.formatDate(System.currentTimeMillis());
        // KEY_DAY_INFO holds the formatted date of the last pick.
        assertEquals(today, SpUtils.getInstance().getString("KEY_DAY_INFO"));
        // Moving the stored day back 86,400,000 ms (24 hours) makes the next launch pick a new
        // feed and store today again.
        SpUtils.putString("KEY_DAY_INFO", ActivityUtils.formatDate(System.currentTimeMillis() - 86400000L));
        assertNotEquals(first, pick());
        assertEquals(today, SpUtils.getInstance().getString("KEY_DAY_INFO"));
    }

    @Test
    public void categoriesOpenTheirListAndSearch() throws Exception {
        CategoryFragment f = tab(main(), CategoryFragment.class);
        waitFor(() -> f.categories.size() == 5);
        View r = row(f.recyclerView, 1);
        assertEquals(f.categories.get(1).getName(), ((TextView) r.findViewById(R.id.category_item_name)).getText().toString());
        // The category image loads asynchronously, so it is polled.
        waitFor(() -> ((ImageView) r.findViewById(R.id.category_item_image)).getDrawable() != null);
        tap(r);
        assertEquals(f.categories.get(1).getId().longValue(), next(ContentListActivity.class).getLongExtra(CAT, 0));
        tap(f.searchButton);
        assertEquals("INTENT_IN_SEARCH_FROM_CATE", next(SearchActivity.class).getStringExtra(FROM));
    }

    @Test
    public void contentListShowsCategoryAndOpensDetail() throws Exception {
        Category cat = Category.queryAll().get(2);
        ContentListActivity a = start(ContentListActivity.class, new Intent().putExtra(CAT, cat.getId()));
        // The title is filled in after loading, so the wait also means contents are ready.
        waitFor(() -> cat.getName().equals(a.titleView.getText().toString()));
        assertEquals(5, a.contents.size());
        a.contents.forEach(c -> assertEquals(cat.getId(), c.getCategoryId()));
        tap(row(a.recyclerView, 3));
        Intent i = next(ContentDetailActivity.class);
        assertEquals(a.contents.get(3).getId().longValue(), i.getLongExtra(ID, 0));
        assertEquals("INTENT_IN_CONTENT_DETAIL_FROM_CONTENT", i.getStringExtra(DETAIL_FROM));
        tap(a.searchButton);
        i = next(SearchActivity.class);
        assertEquals("INTENT_IN_SEARCH_FROM_CONTENT", i.getStringExtra(FROM));
        assertEquals(cat.getId().longValue(), i.getLongExtra(CAT, 0));
    }

    /**
     * Only usable with keywords that match something, since it waits for a non-empty result.
     */
    static SearchActivity search(Intent i, String keyword) throws Exception {
        SearchActivity s = start(SearchActivity.class, i);
        s.searchInput.setText(keyword);
        tap(s.searchButton);
        waitFor(() -> !s.contents.isEmpty());
        return s;
    }

    @Test
    public void searchFromCategoriesFillsGridAndList() throws Exception {
        SearchActivity s = start(SearchActivity.class, new Intent().putExtra(FROM, "INTENT_IN_SEARCH_FROM_CATE"));
        // Whitespace-only input is treated as empty and only shows the toast.
        s.searchInput.setText("  ");
        tap(s.searchButton);
        assertEquals("请输入关键字进行搜索", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        s.searchInput.setText("时光");
        tap(s.searchButton);
        waitFor(() -> s.contents.size() == 1 && s.categories.size() == 1);
        tap(row(s.categoryRecycler, 0));
        assertEquals(s.categories.get(0).getId().longValue(), next(ContentListActivity.class).getLongExtra(CAT, 0));
        // The content list has a row before the results: position 1 is contents.get(0).
        tap(row(s.contentRecycler, 1));
        Intent i = next(ContentDetailActivity.class);
        assertEquals(s.contents.get(0).getId().longValue(), i.getLongExtra(ID, 0));
        assertEquals("INTENT_IN_CONTENT_DETAIL_FROM_CONTENT", i.getStringExtra(DETAIL_FROM));
    }

    @Test
    public void searchSourcesLimitResults() throws Exception {
        // From a content list: that category only, and no category grid.
        Category cat = Category.queryAll().get(0);
        // Started from a content list with a category id, the search returns fewer hits than the
        // whole table for the same keyword, and all of them are in that category.
        SearchActivity s = search(new Intent().putExtra(FROM, "INTENT_IN_SEARCH_FROM_CONTENT").putExtra(CAT, cat.getId()), "的");
        assertTrue(s.categories.isEmpty());
        assertTrue(s.contents.size() < Content.getContentListByKeyWord("的").size());
        s.contents.forEach(c -> assertEquals(cat.getId(), ((Content) c).getCategoryId()));

        // From my sentences: the user's own, with their time, opened as the user's own.
        MyContent mine = new MyContent();
        mine.setContent("我写的小句子");
        mine.saveMyContent();
        s = search(new Intent().putExtra(FROM, "INTENT_IN_SEARCH_FROM_MYCONTENT"), "小句子");
        assertEquals(mine.getId(), s.contents.get(0).getId());
        View r = row(s.contentRecycler, 1);
        // Results from my sentences show their creation time.
        assertEquals(View.VISIBLE, r.findViewById(R.id.create_time).getVisibility());
        tap(r);
        assertEquals("INTENT_IN_CONTENT_DETAIL_FROM_MY_CONTENT", next(ContentDetailActivity.class).getStringExtra(DETAIL_FROM));

        // From favourites: the collected ones only.
        Content c = Content.getContentListByKeyWord("的").get(3);
        MyCollect collect = new MyCollect();
        collect.setContentId(c.getId());
        collect.setContent(c.getContent());
        collect.insertCollect();
        s = search(new Intent().putExtra(FROM, "INTENT_IN_SEARCH_FROM_COLLECT"), "的");
        assertEquals(1, s.contents.size());
        assertEquals(c.getId(), s.contents.get(0).getId());
    }
}
