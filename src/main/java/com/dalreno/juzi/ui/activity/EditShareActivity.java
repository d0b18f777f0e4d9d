/*
 * Composes a share image from a sentence and a background inside an EditView, then hands it on for
 * sharing. onCreate reads the text, its size, its box dimensions and its origin from the intent.
 * initView wires the buttons and posts setupEditor, which creates the Editor, installs
 * AddTextListener, loads an asset picture or a solid colour as the background and adds the text as
 * an item. The user can later replace the background with a colour swatch, the custom colour
 * sheet, a picture from the asset list returned through onActivityResult, or a gallery picture
 * once storage permission is granted. Sharing renders the editor to a bitmap, posts it as a sticky
 * event and opens ShareActivity.
 */
package com.dalreno.juzi.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dalreno.juzi.BaseActivity;
import com.dalreno.juzi.R;
import com.dalreno.juzi.data.model.event.SubmitContentBitmapEvent;
import com.dalreno.juzi.ui.view.ColorPickerDialog;
import com.dalreno.juzi.ui.widget.ColorPickerView;
import app.util.ActivityUtils;
import com.dalreno.juzi.util.ImageEngineFactory;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.draveto.module.editview.EditView;
import editor.core.Editor;
import editor.core.UriHelper;
import editor.core.item.EditItem;
import editor.core.item.ItemConfig;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EditShareActivity extends BaseActivity implements View.OnClickListener {

    public Context context;
    /**
     * Origin marker from the intent; onCreate and loadBackground call equals on it, so the extra
     * has to be present.
     */
    public String shareFrom;
    public String shareText;
    /**
     * Text size and box size for the text item; each is 0 when the intent omits it.
     */
    public float textSize;
    public int textWidth;
    public int textHeight;
    /**
     * Asset file name under my_images, read only when the origin is the main screen.
     */
    public String mainImageName;

    public EditView editView;
    /**
     * Stays null until the posted setupEditor runs; every click handler that touches it relies on
     * that having happened.
     */
    public Editor editor;

    public ImageView backButton;
    public ImageView shareButton;
    public View toggleButton;
    public View imageButton;
    public View saveButton;
    public RecyclerView colorList;


    /**
     * Entries for the swatch row: an empty first entry for the custom picker, followed by
     * colorValues; initColorList rebuilds it.
     */
    public List<String> colors = new ArrayList<>();
    public String[] colorValues = {
            "#5F5F5F", "#FF6F6F", "#FFB66F", "#D1CF03", "#C0FF6F",
            "#6FFFA5", "#6FFDFF", "#6FA2FF",
            "#6F6FFF", "#AF6FFF", "#FF6FC7"
    };
    public BaseQuickAdapter<String, BaseViewHolder> colorAdapter;

    public ColorPickerDialog colorDialog;

    /**
     * Static accessors that AddTextListener uses to reach the editor when cloning an item and the
     * view when redrawing.
     */
    public static Editor getEditor(EditShareActivity activity) {
        return activity.editor;
    }

    public static EditView getEditView(EditShareActivity activity) {
        return activity.editView;
    }

    public final void initView() {

        backButton = findViewById(R.id.back);
        shareButton = findViewById(R.id.btn_share);
        editView = findViewById(R.id.edit_view);
        toggleButton = findViewById(R.id.btn_toggle);
        imageButton = findViewById(R.id.btn_image);
        saveButton = findViewById(R.id.btn_save);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Posting defers editor creation until the view is attached and measured, because the
        // colour branch of loadBackground reads the view's width and height; until then editor is
        // null.
        editView.post(() -> setupEditor());

        initColorList();
    }


    private void setupEditor() {
        editor = new Editor();
        // Selecting an item opens AddTextListener's dialog, whose confirm clones the item with the
        // edited text and colours.
        editor.setSelectionListener(new AddTextListener(this));
        // When the editor reports back from setting itself up, applyEditInfo hands it to the view.
        editor.setupFromActivity(this, loaded -> applyEditInfo(loaded));
        loadBackground();
    }

    public final void loadBackground() {
        // From the main screen the background is the named asset picture, and the editor takes the
        // picture's pixel size; from any other origin it is a solid colour sized to the view.
        if (shareFrom.equals("EXTRA_SHARE_FROM_MAIN")) {
            if (mainImageName == null) {
                finish();
            }
            try {
                InputStream bg = getAssets().open("my_images/" + mainImageName);
                Bitmap bitmap = BitmapFactory.decodeStream(bg);
                bg.close();
                editor.addBitmap(bitmap);
                editor.resize(bitmap.getWidth(), bitmap.getHeight());

                editView.scheduleRedraw();
                editView.invalidate();
            } catch (Exception ex) {
                finish();
            }
        } else {
            int color = Color.parseColor("#5F5F5F");
            editor.addColorBackground(color);
            editor.resize(editView.getWidth(), editView.getHeight());
        }


        // Whichever background was chosen, the shared text is then added as one item with the size
        // and box from the intent and selected in the editor.
        ItemConfig config = new ItemConfig(
                shareText,
                Color.parseColor("#A0A0A0"),
                0,
                null,
                textSize,
                textWidth,
                textHeight
        );

        EditItem item = editor.createItem(config, editView);
        editView.invalidate();
        editor.selectHandler(item);
    }

    public final void initColorList() {
        colorList = findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        colorList.setLayoutManager(layoutManager);

        colors.clear();
        // Position 0 holds an empty string, which is drawn as the palette icon and opens the
        // custom picker; positions 1 to 11 map to colorValues 0 to 10.
        colors.add("");
        for (String colorStr : colorValues) {
            colors.add(colorStr);
        }

        colorAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.listitem_color, colors) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, String colorStr) {
                TextView colorView = helper.getView(R.id.color_item);
                if (TextUtils.isEmpty(colorStr)) {
                    colorView.setBackgroundResource(R.drawable.ic_palette);
                } else
                if (colorStr.equals("#00000000")) {
                    colorView.setBackgroundResource(R.drawable.ic_none);
                } else {
                    // Tints a mutated copy of the rectangle shape with the swatch color; if the
                    // drawable cannot be loaded, a plain background color is used instead.
                    GradientDrawable gd = (GradientDrawable) ContextCompat.getDrawable(self, R.drawable.rectangle);
                    if (gd != null) {
                        // Without mutate, setColor would change the state shared by every drawable
                        // loaded from this resource, so all swatches would end up in the last
                        // colour bound.
                        gd.mutate();
                        gd.setColor(Color.parseColor(colorStr));
                        colorView.setBackground(gd);
                    } else {
                        colorView.setBackgroundColor(Color.parseColor(colorStr));
                    }
                }
            }
        };
        colorList.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Example: tapping position 3 parses colorValues[2] and applies it as a solid
                // background, while tapping position 0 opens the colour sheet instead.
                String colorStr = colors.get(position);
                if (TextUtils.isEmpty(colorStr)) {
                    showColorDialog();
                } else {
                    applyColor(Color.parseColor(colorStr));
                }
            }
        });
    }

    /**
     * Links the asset-list request started by btn_image to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_BG = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result can arrive before the posted setupEditor has created the editor; in that case
        // it is not applied and finishActivity(false) runs instead.
        if (editor == null) {
            finishActivity(false);
            return;
        }

        if (requestCode == REQUEST_CODE_BG) {
            // Only a successful result is applied. The chosen asset is loaded the same way as in
            // loadBackground, replacing the background and resizing the editor to the picture, and
            // a load failure closes the screen.
            if (resultCode == RESULT_OK) {
                String bgName = data.getStringExtra("EXTRA_BG_NAME");
                try {
                    InputStream bg = getAssets().open("my_images/" + bgName);
                    Bitmap bitmap = BitmapFactory.decodeStream(bg);
                    bg.close();
                    editor.addBitmap(bitmap);
                    editor.resize(bitmap.getWidth(), bitmap.getHeight());

                    editView.scheduleRedraw();
                    editView.invalidate();
                } catch (Exception ex) {
                    finish();
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_share: {
                // The swatch row is hidden before each action that leaves the editor or changes
                // its content.
                colorList.setVisibility(View.INVISIBLE);
                // Renders at the editor's current size, truncated to whole pixels: the picture's
                // size for picture backgrounds, or the view's size after a colour was applied.
                Bitmap bitmap = editor.renderToBitmap(context, (int) editor.getEditorWidth(), (int) editor.getEditorHeight());
                SubmitContentBitmapEvent submitEvent = new SubmitContentBitmapEvent(bitmap);
                // Posting it as sticky makes EventBus keep the latest event of this type, so a
                // subscriber that registers after the post still receives the bitmap.
                EventBus.getDefault().postSticky(submitEvent);

                Intent intent = new Intent(this, ShareActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.btn_toggle:
                // Switches between VISIBLE and INVISIBLE, so the row keeps its layout space while
                // hidden.
                if (colorList.getVisibility() == View.VISIBLE) {
                    colorList.setVisibility(View.INVISIBLE);
                } else {
                    colorList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_image:
                colorList.setVisibility(View.INVISIBLE);

                Intent intent = new Intent(this, ClassicsImageListActivity.class);
                // The result comes back through onActivityResult under REQUEST_CODE_BG.
                startActivityForResult(intent, REQUEST_CODE_BG);
                overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                break;
            case R.id.btn_save: {
                colorList.setVisibility(View.INVISIBLE);
                List<String> permissions = new ArrayList<>();
                permissions.add("android.permission.READ_EXTERNAL_STORAGE");
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                // The gallery opens only when both storage permissions are granted; a denial does
                // nothing.
                PermissionUtils.permission(permissions.toArray(new String[0])).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> granted) {
                        openGallery();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {

                    }
                }).request();
                break;
            }
        }
    }

    public final void applyColor(int color) {
        // Replaces the background with the solid colour and sizes the editor to the view, then
        // both schedules a redraw and invalidates so the change appears. Swatch taps call this,
        // and so does every change in the colour picker.
        editor.addColorBackground(color);
        editor.resize(editView.getWidth(), editView.getHeight());
        editView.scheduleRedraw();
        editView.invalidate();
    }

    private void applyEditInfo(boolean loaded) {
        // Reached through the setupFromActivity callback; the view receives the editor whatever
        // value loaded carries.
        editView.setEditInfo(editor);
    }



    public final void showColorDialog() {

        // The sheet is built on the first call and reused afterwards, so its listeners and picker
        // state carry over between openings.
        if (colorDialog == null) {

            View dialogContent = LayoutInflater.from(self).inflate(R.layout.layout_dialog_color_picker, null, false);
            View anchor = dialogContent.findViewById(R.id.picker_anchor_view);
            ColorPickerView picker = dialogContent.findViewById(R.id.color_picker_view);
            picker.setPanelSpacing(ActivityUtils.dp2px(self, 35f));
            picker.setAlphaPanelWidth(ActivityUtils.dp2px(self, 8f));
            picker.setHuePanelWidth(ActivityUtils.dp2px(self, 8f));
            picker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                @Override
                public void onColorChanged(int newColor) {
                    // Each colour change in the picker is applied at once, not only the final
                    // choice.
                    applyColor(newColor);
                }
            });

            colorDialog = new ColorPickerDialog(self, R.style.BottomSheetDialogTheme);
            colorDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            colorDialog.setContentView(dialogContent);

            // Hideable stays false in every resting state, so only a drag that starts on the
            // anchor can swipe the sheet away; reaching STATE_HIDDEN dismisses the dialog.
            BottomSheetBehavior behavior = colorDialog.getBehavior();
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    LogUtils.i("color_dialog", "onStateChanged:" + newState);
                    switch (newState) {
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            behavior.setHideable(false);
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            behavior.setHideable(false);
                            break;
                        case BottomSheetBehavior.STATE_HIDDEN:
                            behavior.setHideable(false);
                            // Paired with ActivityUtils.updateSystemUi called after show().
                            ActivityUtils.dismissDialog(colorDialog);
                            break;
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });

            // The sheet may only be dragged away while the anchor is being touched
            anchor.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_DOWN on the anchor allows hiding and ACTION_UP forbids it again;
                    // returning true consumes the touches so that the anchor keeps getting the
                    // rest of the gesture.
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            behavior.setHideable(true);
                            LogUtils.i("color_dialog", "ACTION_DOWN");
                            break;
                        case MotionEvent.ACTION_UP:
                            behavior.setHideable(false);
                            LogUtils.i("color_dialog", "ACTION_UP");
                            break;
                    }
                    return true;
                }
            });

            // Back and taps outside still close the dialog even though the sheet itself is not
            // hideable.
            colorDialog.setCancelable(true);
            behavior.setHideable(false);
            colorDialog.setCanceledOnTouchOutside(true);
        }

        colorDialog.show();
        // Runs on every show, including each reuse of the cached sheet.
        ActivityUtils.updateSystemUi(self);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public final void openGallery() {

        // Picks a single image that is returned directly on tap, with camera, editing and
        // compression turned off and the picker held in portrait.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isCamera(false)
                .isEditorImage(false)
                .isCompress(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .imageEngine(ImageEngineFactory.create())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Only the first result is used; an empty path leaves the background
                        // unchanged.
                        String originPath = result.get(0).getPath();
                        if (TextUtils.isEmpty(originPath)) {
                            return;
                        }
                        Uri srcUri = UriHelper.fromPath(originPath).toUri();

                        try {
                            // Loads the full-size picture through the content resolver; the editor
                            // takes its pixel size and the picture becomes the background. On an
                            // IOException the trace is printed and nothing changes.
                            Bitmap bg = MediaStore.Images.Media.getBitmap(context.getContentResolver(), srcUri);

                            editor.resize(bg.getWidth(), bg.getHeight());
                            editor.addBitmap(bg);

                            editView.scheduleRedraw();
                            editView.invalidate();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_edit_share);

        handleEmptyIntent();

        Intent intent = getIntent();
        shareText = intent.getStringExtra("EXTRA_SHARE_CONTENT_TEXT");
        // Missing size extras fall back to 0.
        textSize = intent.getFloatExtra("EXTRA_SHARE_TEXT_SIZE", 0);
        textWidth = intent.getIntExtra("EXTRA_SHARE_TEXT_WIDTH", 0);
        textHeight = intent.getIntExtra("EXTRA_SHARE_TEXT_HEIGHT", 0);
        shareFrom = intent.getStringExtra("EXTRA_SHARE_FROM");
        // Only the main-screen origin also carries an asset name for the background.
        if (shareFrom.equals("EXTRA_SHARE_FROM_MAIN")) {
            mainImageName = intent.getStringExtra("EXTRA_SHARE_MAIN_IMAGE_NAME");
        }

        if (TextUtils.isEmpty(shareText)) {
            finish();
        }

        initView();


    }
}
