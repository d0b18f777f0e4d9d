/*
 * Drives EditShareActivity end to end under Robolectric. build() launches it with the extras
 * either source screen sends, then polls the main looper until the editor reports its edit info.
 * Each test then works the screen through real clicks and touches and reads the result back from
 * the editor's layer list, where index 0 of editor.handlers is the background. background() and
 * backgroundColor() cast that layer to an image or a colour layer, so each test must call the one
 * matching the state it expects. Side screens are built from the intents the activity starts: the
 * image list, the permission asker, the gallery picker and the share screen. Their results are fed
 * back by hand.
 */
package com.dalreno.juzi.editor;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.dalreno.juzi.R;
import com.dalreno.juzi.startup.StartupFlowTest;
import com.dalreno.juzi.ui.activity.ClassicsImageListActivity;
import com.dalreno.juzi.ui.activity.EditShareActivity;
import com.dalreno.juzi.ui.activity.ShareActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;

import app.ui.dialog.ColorPickerDialog;
import app.util.MediaStoreHelper;
import editor.core.item.EditItem;
import editor.core.source.image.SizedSource;
import editor.layer.ColorLayer;
import editor.layer.ElementLayer;

@RunWith(RobolectricTestRunner.class)
public class EditShareScreenTest {
    /**
     * Values of EXTRA_SHARE_FROM. Only MAIN also gets an asset image name, so MAIN opens on a
     * picture and OTHER on a plain colour.
     */
    static final String MAIN = "EXTRA_SHARE_FROM_MAIN", OTHER = "EXTRA_SHARE_FROM_OTHER";

    /**
     * Runs every task already queued on the main looper, so posted UI work and fragment
     * transactions finish before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one single-pointer event with zero down and event times straight to the view's
     * dispatch, with no parent involved.
     */
    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Started with the extras HomeFragment (MAIN, an asset name) or ContentDetailActivity put. */
    static EditShareActivity open(String from) throws Exception {
        return build(from).get();
    }

    /**
     * Returns the controller rather than the activity so a test can recreate it. setup() runs the
     * activity up to visible, but the edit info arrives asynchronously. The loop therefore sleeps
     * and idles up to 200 times, about 2 s, and returns even if the info never appears, leaving
     * later assertions to fail.
     */
    static ActivityController<EditShareActivity> build(String from) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditShareActivity.class)
                .putExtra("EXTRA_SHARE_CONTENT_TEXT", "hello").putExtra("EXTRA_SHARE_FROM", from)
                .putExtra("EXTRA_SHARE_TEXT_SIZE", 40f).putExtra("EXTRA_SHARE_TEXT_WIDTH", 200)
                .putExtra("EXTRA_SHARE_TEXT_HEIGHT", 50);
        // 1.png is the asset that opensOnAssetImageOrGreyWithSelectedText decodes and compares
        // against.
        if (from.equals(MAIN)) i.putExtra("EXTRA_SHARE_MAIN_IMAGE_NAME", "1.png");
        ActivityController<EditShareActivity> c = Robolectric.buildActivity(EditShareActivity.class, i).setup();
        for (int n = 0; n < 200 && c.get().editView.getEditInfo() == null; n++) {
            Thread.sleep(10);
            idle();
        }
        return c;
    }

    /**
     * Switches the dialog to its background-colour page and idles so the child fragment is
     * attached. It then returns that page's colour list from the first child fragment, so it
     * relies on that page being the only child.
     */
    static RecyclerView palette(ColorPickerDialog d) {
        d.getView().findViewById(R.id.color_bg).performClick();
        idle();
        return d.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.colors);
    }

    static Bitmap asset(String name) throws Exception {
        // Decodes the same asset the screen loads, so sameAs can compare the two bitmaps pixel by
        // pixel.
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open("my_images/" + name));
    }

    /**
     * Works only while the bottom layer is an image element. After a colour has been picked, the
     * cast throws ClassCastException.
     */
    static Bitmap background(EditShareActivity a) {
        return ((SizedSource) ((ElementLayer) a.editor.handlers.get(0)).element).source.bitmap;
    }

    /**
     * The counterpart of background(). It works only after the bottom layer has become a colour
     * layer.
     */
    static int backgroundColor(EditShareActivity a) {
        return ((ColorLayer) a.editor.handlers.get(0)).color;
    }

    /**
     * Reads the solid fill of the GradientDrawable behind the cell's child with the given id. It
     * throws if that adapter position has not been laid out, because the view holder is then null.
     */
    static int swatch(RecyclerView strip, int pos, int id) {
        View cell = strip.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
        return ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor();
    }

    /**
     * MAIN sizes the editor to the asset bitmap. OTHER sizes it to the laid-out view over a grey
     * colour layer. Both leave the new text item selected.
     */
    @Test
    public void opensOnAssetImageOrGreyWithSelectedText() throws Exception {
        EditShareActivity a = open(MAIN);
        Bitmap bg = asset("1.png");
        assertTrue(bg.sameAs(background(a)));
        assertEquals(bg.getWidth(), a.editor.getEditorWidth(), 0f);
        assertEquals(bg.getHeight(), a.editor.getEditorHeight(), 0f);
        assertEquals("hello", ((EditItem) a.editor.getSelectedHandler()).getConfig().getText());

        // A second, fresh activity. With no image to size by, the editor takes the view's width
        // and height, which must already be non-zero.
        a = open(OTHER);
        assertEquals(0xFF5F5F5F, backgroundColor(a));
        assertTrue(a.editView.getWidth() > 0);
        assertEquals(a.editView.getWidth(), a.editor.getEditorWidth(), 0f);
        assertEquals(a.editView.getHeight(), a.editor.getEditorHeight(), 0f);
    }

    @Test
    public void tapOnTextOpensDialogAndConfirmReplacesItem() throws Exception {
        ActivityController<EditShareActivity> c = build(OTHER);
        EditShareActivity a = c.get();
        EditItem old = (EditItem) a.editor.getSelectedHandler();
        View v = a.editView;
        // A down/up pair at the view centre lands on the text item and opens the text dialog under
        // the tag addTextDialog.
        touch(v, ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
        touch(v, ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
        idle();
        ColorPickerDialog d = (ColorPickerDialog) a.getSupportFragmentManager().findFragmentByTag("addTextDialog");
        assertEquals("hello", d.editText.getText().toString());
        // background page: "", transparent, white, black ...
        RecyclerView colors = palette(d);
        // White sits at position 2 and black at position 3, which the palette clicks below depend
        // on.
        assertEquals(Color.WHITE, swatch(colors, 2, R.id.color));
        assertEquals(Color.BLACK, swatch(colors, 3, R.id.color));
        // Picking black here before confirming makes black the background colour of the
        // replacement item.
        colors.findViewHolderForAdapterPosition(3).itemView.performClick();
        d.editText.setText("new words");
        // Confirm swaps in a clone carrying the new text and colour. The selected handler is
        // therefore a different object, and the old one has left the layer list.
        d.getView().findViewById(R.id.cancel_confirm_panel_confirm).performClick();
        idle();
        EditItem item = (EditItem) a.editor.getSelectedHandler();
        assertEquals("new words", item.getConfig().getText());
        assertEquals(Color.BLACK, item.getConfig().getBackgroundColor());
        assertFalse(a.editor.handlers.contains(old));

        // Recreated with the dialog open, as on rotation: it keeps its colors and its palette
        // still reports picks.
        touch(v, ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
        touch(v, ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
        idle();
        d = (ColorPickerDialog) a.getSupportFragmentManager().findFragmentByTag("addTextDialog");
        palette(d).findViewHolderForAdapterPosition(3).itemView.performClick();
        // recreate() destroys and rebuilds the activity, and the fragment manager restores the
        // dialog under the same tag. The asserts show the picked colour survives, and that the
        // restored palette writes to the new dialog instance.
        d = (ColorPickerDialog) c.recreate().get().getSupportFragmentManager().findFragmentByTag("addTextDialog");
        assertEquals(Color.BLACK, d.backgroundColor);
        palette(d).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Color.WHITE, d.backgroundColor);
    }

    @Test
    public void colourStripSwatchAndPicker() throws Exception {
        EditShareActivity a = open(MAIN);
        // The toggle reveals the colour strip. Position 0 opens the picker dialog, and positions
        // from 1 are swatches starting with the default grey.
        a.findViewById(R.id.btn_toggle).performClick();
        idle();
        assertEquals(View.VISIBLE, a.colorList.getVisibility());
        assertEquals(0xFF5F5F5F, swatch(a.colorList, 1, R.id.color_item));
        assertEquals(0xFFFF6F6F, swatch(a.colorList, 2, R.id.color_item));
        a.colorList.findViewHolderForAdapterPosition(2).itemView.performClick();
        // A swatch turns the bottom layer into a colour layer. The editor keeps the view's size
        // rather than the previous image's size.
        assertEquals(0xFFFF6F6F, backgroundColor(a));
        assertEquals(a.editView.getWidth(), a.editor.getEditorWidth(), 0f);

        a.colorList.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(a.colorDialog.isShowing());
        View picker = a.colorDialog.findViewById(R.id.color_picker_view);
        // The move to (10000, -50) is clamped to the top right of the saturation/value panel: full
        // saturation and value at the starting hue, which is red. The background follows the
        // picker while dragging, with no confirm step.
        touch(picker, ACTION_DOWN, 100, 100);
        touch(picker, ACTION_MOVE, 10000, -50);
        assertEquals(Color.RED, backgroundColor(a));
    }

    @Test
    public void builtInImageBecomesBackground() throws Exception {
        EditShareActivity a = open(OTHER);
        a.findViewById(R.id.btn_image).performClick();
        // The image button starts ClassicsImageListActivity, and the test builds the list from
        // that very intent.
        Intent started = shadowOf(a).getNextStartedActivity();
        ClassicsImageListActivity c = Robolectric.buildActivity(ClassicsImageListActivity.class, started).setup().get();
        idle();
        RecyclerView grid = c.findViewById(R.id.recycler_view);
        String[] names = c.getAssets().list("my_images");
        // One grid cell per file under assets/my_images.
        assertEquals(names.length, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(c.isFinishing());
        // Robolectric does not pass results between activities, so the list's result code and
        // intent are handed to the editor by hand.
        shadowOf(a).receiveResult(started, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // Tapping position 1 yields names[1], so the grid keeps the order of the asset listing.
        assertTrue(asset(names[1]).sameAs(background(a)));
        assertEquals(asset(names[1]).getWidth(), a.editor.getEditorWidth(), 0f);
    }

    @Test
    public void galleryPhotoBecomesBackground() throws Exception {
        // The btn_save button leads to the gallery. It first requests storage permission through
        // the UtilsTransActivity of the com.blankj.utilcode library, and PictureSelector opens
        // only after that.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        StartupFlowTest.checkActivities(RuntimeEnvironment.getApplication());
        // Denying first forces the request path, so a permission-asking activity is actually
        // started.
        app.denyPermissions(StartupFlowTest.STORAGE);
        Utils.init(RuntimeEnvironment.getApplication()); // blankj keeps the application of an earlier test
        EditShareActivity a = open(OTHER);
        a.findViewById(R.id.btn_save).performClick();
        idle();
        Intent ask = app.getNextStartedActivity();
        assertEquals(UtilsTransActivity.class.getName(), ask.getComponent().getClassName());
        Activity asker = Robolectric.buildActivity(UtilsTransActivity.class, ask).setup().get();
        app.grantPermissions(StartupFlowTest.STORAGE);
        // Request code 1 with grant results of 0 (PERMISSION_GRANTED) reports the user allowing
        // the request. Granting on the shadow beforehand makes later permission checks agree.
        asker.onRequestPermissionsResult(1, StartupFlowTest.STORAGE, new int[]{0, 0});
        idle();
        Intent picker = app.getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The selector only needs to start, so that its static result listener is registered for
        // the call below.
        Robolectric.buildActivity(PictureSelectorActivity.class, picker).setup();
        // the gallery's pick, as PictureSelector reports it; Robolectric's MediaStore decodes it 100x100
        LocalMedia media = new LocalMedia();
        media.setPath("/sdcard/DCIM/photo.png");
        // Reports one picked file through that listener, as the selector would after a pick.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        // The editor resizes to the decoded 100-pixel-wide picture, not to the view.
        assertEquals(100, background(a).getWidth());
        assertEquals(100, a.editor.getEditorWidth(), 0f);
    }

    @Test
    public void shareShowsPictureAndSavesPng() throws Exception {
        // Share starts ShareActivity, whose bitmap has the editor's width. The preview is set
        // asynchronously, so the loop polls for up to about 4 s.
        EditShareActivity a = open(MAIN);
        a.findViewById(R.id.btn_share).performClick();
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(a.editor.getEditorWidth(), s.bitmap.getWidth(), 0f);
        ImageView shown = s.findViewById(R.id.iv_share);
        for (int n = 0; n < 200 && shown.getDrawable() == null; n++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(shown.getDrawable());

        // MediaStore is the host's: the shadow resolver numbers inserts from 1
        Uri uri = Uri.parse(MediaStoreHelper.getImageContentUri() + "/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Registering the stream makes whatever the activity writes to that uri land in png.
        shadowOf(s.getContentResolver()).registerOutputStream(uri, png);
        // Runs every task posted for the next hour, so delayed work on the share screen is done
        // before the share tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        s.findViewById(R.id.tv_share_btn).performClick();
        // The started intent wraps the real send intent in EXTRA_INTENT. Its EXTRA_STREAM must be
        // the uri of the inserted image.
        Intent send = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Decoding the written bytes and comparing widths shows the saved file is the shared
        // bitmap in an image format BitmapFactory reads.
        assertEquals(s.bitmap.getWidth(), BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size()).getWidth());
    }
}
