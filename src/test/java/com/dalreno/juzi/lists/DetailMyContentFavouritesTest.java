/*
 * Tests the content detail, own-content and favourites screens against the real database and the
 * MainActivity tabs. Results arrive asynchronously, so helpers poll the looper between real
 * sleeps. tap() pushes the clock forward so the ActivityUtils fast-click guard never swallows a
 * tap. Activities started with start() are kept in started and torn down after each test. Intents
 * sent by startActivity are read from the shadows, and the next screen is built from them.
 */
package com.dalreno.juzi.lists;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PrefsHelper;
import app.ui.fragment.FavoriteFragment;
import app.ui.fragment.MyContentFragment;
import app.util.ActivityUtils;

import com.dalreno.juzi.R;
import com.dalreno.juzi.data.model.db.Content;
import com.dalreno.juzi.data.model.db.MyCollect;
import com.dalreno.juzi.data.model.db.MyContent;
import com.dalreno.juzi.ui.activity.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailMyContentFavouritesTest {
    /**
     * Extra keys for ContentDetailActivity: the source screen and the row id.
     */
    static final String FROM = "INTENT_IN_CONTENT_DETAIL_FROM", ID = "INTENT_CONTENT_ID";

    static void idle() {
        // Advances the main looper by 20 ms rather than draining it. Work delayed beyond that runs
        // on later calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Retries for about 4 s (200 x 20 ms) and then asserts, so a timeout fails as a plain
     * assertion error.
     */
    static void waitFor(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(c.getAsBoolean());
    }

    /** Clears isFastClick's window first, so every tap counts. */
    static void tap(View v) throws Exception {
        // Jumps an hour at a time until isFastClick returns false. One more hour is then added, so
        // the check made by the click itself also starts with a clear window.
        do ShadowSystemClock.advanceBy(Duration.ofHours(1)); while (ActivityUtils.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        v.performClick();
        idle();
    }

    static String toast() {
        // Reads the text shown in the latest toast's message view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int icon(Activity a, int id) {
        // Returns the resource id the ImageView's drawable was created from, so icon state is
        // compared by resource.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Controllers from start(), in launch order.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    /** Destroyed after the test, so no screen of one test is left listening in the next. */
    @After
    public void destroy() {
        // Steps each activity through pause, stop and destroy in lifecycle order.
        started.forEach(c -> c.pause().stop().destroy());
    }

    <T extends Activity> T start(Class<T> c, Intent i) {
        // setClass replaces any component in the given intent. An intent captured from another
        // screen is therefore rebuilt against the class wanted.
        started.add(Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup());
        return c.cast(started.get(started.size() - 1).get());
    }

    static Intent detail(Long id, String from) {
        return new Intent().putExtra(ID, id).putExtra(FROM, from);
    }

    /**
     * Saves the row so it gets the id that later lookups use.
     */
    static MyContent mine(String s) {
        MyContent m = new MyContent();
        m.setContent(s);
        m.saveMyContent();
        return m;
    }

    static <F extends Fragment> F tab(Class<F> c) throws Exception {
        // The privacy-approval flag is set first so MainActivity shows its tabs.
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "privacy_policy_approved", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity adds its fragments later, so the helper waits until one of the requested
        // type exists. That activity is not in started and is never destroyed.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(c::isInstance));
        return c.cast(main.getSupportFragmentManager().getFragments().stream().filter(c::isInstance).findFirst().get());
    }

    static Intent tapRow(Fragment f, int pos) throws Exception {
        // Waits for the row to be laid out, taps it, and returns the next intent started through
        // the application.
        RecyclerView rv = f.getView().findViewById(R.id.recycler_view);
        waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        tap(rv.findViewHolderForAdapterPosition(pos).itemView);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void catalogueDetailCopiesCollectsAndShares() throws Exception {
        // A random catalogue row. The assertions hold for any row.
        Content c = Content.randomGetContentList(1).get(0);
        ContentDetailActivity a = start(ContentDetailActivity.class, detail(c.getId(), "INTENT_IN_CONTENT_DETAIL_FROM_CONTENT"));
        waitFor(() -> c.getContent().equals(text(a, R.id.content_text)));
        // From the catalogue the separate share button is hidden, and share_or_delete shares
        // instead.
        assertEquals(View.GONE, a.findViewById(R.id.share_button).getVisibility());
        tap(a.findViewById(R.id.copy_button));
        assertEquals(c.getContent(), a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        // Collect toggles. The first tap stores a MyCollect and shows the on icon, and the second
        // tap removes it and shows the off icon.
        tap(a.findViewById(R.id.collect_button));
        assertTrue(MyCollect.isCollect(c.getId()));
        assertEquals(R.drawable.favorite_on, icon(a, R.id.collect_icon));
        tap(a.findViewById(R.id.collect_button));
        assertFalse(MyCollect.isCollect(c.getId()));
        assertEquals(R.drawable.favorite_off2, icon(a, R.id.collect_icon));
        tap(a.findViewById(R.id.share_or_delete_button));
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(EditShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(c.getContent(), share.getStringExtra("EXTRA_SHARE_CONTENT_TEXT"));
    }

    @Test
    public void myTabAddsListsAndOpens() throws Exception {
        MyContentFragment f = tab(MyContentFragment.class);
        // title is the label shown while the list is empty.
        View empty = f.getView().findViewById(R.id.title);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        tap(f.getView().findViewById(R.id.add));
        AddMyContentActivity add = start(AddMyContentActivity.class, shadowOf(f.getActivity()).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.content_edit)).setText("  ");
        // Whitespace-only input is rejected with a toast, and the editor stays open.
        tap(add.findViewById(R.id.save_button));
        assertEquals("句子内容不能为空", toast());
        ((EditText) add.findViewById(R.id.content_edit)).setText("my line");
        tap(add.findViewById(R.id.save_button));
        // A valid save closes the editor, and the list refreshes from the database on its own.
        assertTrue(add.isFinishing());
        waitFor(() -> empty.getVisibility() == View.GONE);
        RecyclerView rv = f.getView().findViewById(R.id.recycler_view);
        waitFor(() -> rv.getChildCount() == 1);
        assertEquals("my line", ((TextView) rv.getChildAt(0).findViewById(R.id.content)).getText().toString());
        // Each row also shows a non-empty update time.
        assertNotEquals("", ((TextView) rv.getChildAt(0).findViewById(R.id.update_time)).getText().toString());
        // Own rows open the detail with the MY_CONTENT source and the saved id.
        Intent open = tapRow(f, 0);
        assertEquals("INTENT_IN_CONTENT_DETAIL_FROM_MY_CONTENT", open.getStringExtra(FROM));
        assertEquals("my line", MyContent.getMyContentById(open.getLongExtra(ID, 0)).getContent());
        tap(f.getView().findViewById(R.id.search));
        assertEquals("INTENT_IN_SEARCH_FROM_MYCONTENT", shadowOf(f.getActivity()).getNextStartedActivity().getStringExtra("INTENT_IN_SEARCH_FROM"));
    }

    @Test
    public void ownDetailEditsSharesAndDeletes() throws Exception {
        MyContent m = mine("old");
        ContentDetailActivity a = start(ContentDetailActivity.class, detail(m.getId(), "INTENT_IN_CONTENT_DETAIL_FROM_MY_CONTENT"));
        waitFor(() -> "old".equals(text(a, R.id.content_text)));
        // For own content share_or_delete shows the delete icon, and sharing moves to
        // share_button.
        assertEquals(R.drawable.delete, icon(a, R.id.share_or_delete_icon));
        tap(a.findViewById(R.id.share_button));
        assertEquals("old", shadowOf(a).getNextStartedActivity().getStringExtra("EXTRA_SHARE_CONTENT_TEXT"));
        // For own content the collect button opens the editor on the text instead of collecting.
        tap(a.findViewById(R.id.collect_button));
        AddMyContentActivity edit = start(AddMyContentActivity.class, shadowOf(a).getNextStartedActivity());
        EditText box = edit.findViewById(R.id.content_edit);
        waitFor(() -> "old".equals(box.getText().toString()));
        box.setText("new");
        tap(edit.findViewById(R.id.save_button));
        assertEquals("new", MyContent.getMyContentById(m.getId()).getContent());
        // The open detail screen picks up the saved edit without being restarted.
        waitFor(() -> "new".equals(text(a, R.id.content_text)));
        tap(a.findViewById(R.id.share_or_delete_button));
        // Delete asks first. The row is gone only after the dialog's confirm, and then the detail
        // closes.
        assertNotNull(MyContent.getMyContentById(m.getId()));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_confirm_panel_confirm));
        assertNull(MyContent.getMyContentById(m.getId()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void myContentDetailSharesAndReturnsToEditor() throws Exception {
        MyContent m = mine("mine");
        // An editor is left open underneath to show that edit_btn closes only the detail and keeps
        // that editor.
        AddMyContentActivity add = start(AddMyContentActivity.class, new Intent().putExtra("INTENT_IN_EDIT_CONTENT_FROM", "add"));
        MyContentDetailActivity d = start(MyContentDetailActivity.class, new Intent().putExtra(ID, m.getId()));
        waitFor(() -> "mine".equals(text(d, R.id.content)));
        tap(d.findViewById(R.id.iv_share));
        assertEquals("mine", shadowOf(d).getNextStartedActivity().getStringExtra("EXTRA_SHARE_CONTENT_TEXT"));
        tap(d.findViewById(R.id.edit_btn));
        assertTrue(d.isFinishing());
        assertFalse(add.isFinishing());
    }

    @Test
    public void favouritesFollowCollects() throws Exception {
        FavoriteFragment f = tab(FavoriteFragment.class);
        // The tab starts empty because each test begins with an empty database.
        waitFor(() -> f.emptyTitle.getVisibility() == View.VISIBLE);
        Content c = Content.randomGetContentList(1).get(0);
        ContentDetailActivity a = start(ContentDetailActivity.class, detail(c.getId(), "INTENT_IN_CONTENT_DETAIL_FROM_CONTENT"));
        waitFor(() -> c.getContent().equals(text(a, R.id.content_text)));
        tap(a.findViewById(R.id.collect_button));
        // The open favourites tab updates after a collect made on another screen.
        waitFor(() -> f.collects.size() == 1 && f.emptyTitle.getVisibility() == View.GONE);
        Intent open = tapRow(f, 0);
        // The cast to Long selects assertEquals(Object, Object), matching the boxed id.
        assertEquals(c.getId(), (Long) open.getLongExtra(ID, 0));
        assertEquals("INTENT_IN_CONTENT_DETAIL_FROM_CONTENT", open.getStringExtra(FROM));
        tap(f.searchButton);
        assertEquals("INTENT_IN_SEARCH_FROM_COLLECT", shadowOf(f.getActivity()).getNextStartedActivity().getStringExtra("INTENT_IN_SEARCH_FROM"));
    }
}
