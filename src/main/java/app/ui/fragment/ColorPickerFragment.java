/*
 * Shows a horizontal row of color cells and reports each picked color to an
 * OnColorSelectedListener, together with the edit color type read from the arguments. The first
 * cell opens a bottom-sheet dialog with a ColorPickerView, and every change on it is reported the
 * same way. The other cells hold hex strings that are parsed and reported at once. The dialog is
 * built on first use and reused, and onDestroyView dismisses it and drops the listener.
 */
package app.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.BaseDialogFragment;
import com.dalreno.juzi.ui.view.ColorPickerDialog;
import app.util.ActivityUtils;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dalreno.juzi.R;
import com.dalreno.juzi.ui.widget.ColorPickerView;

import java.util.ArrayList;

public class ColorPickerFragment extends BaseDialogFragment {
    /**
     * Built lazily by showColorPanel and kept after dismissal, so later opens reuse the same
     * dialog and picker.
     */
    private ColorPickerDialog colorDialog;
    /**
     * Taken from the arguments in onCreateView. A value of 1 adds the transparent cell, and the
     * value is passed back unchanged as colorType in every callback.
     */
    private int editColorType;
    private OnColorSelectedListener listener;
    /**
     * Holds the same list object the adapter shows, so a click position indexes straight into it.
     */
    private ArrayList<String> colorList;
    /**
     * Appended in this order after the fixed cells.
     */
    private String[] paletteColors = new String[]{"#5F5F5F", "#FF6F6F", "#FFB66F", "#D1CF03", "#C0FF6F", "#6FFFA5", "#6FFDFF", "#6FA2FF", "#6F6FFF", "#AF6FFF", "#FF6FC7"};

    /**
     * The type goes into the arguments rather than a field, so it is read back after the fragment
     * is recreated.
     */
    public static ColorPickerFragment newInstance(int editColorType) {
        ColorPickerFragment colorPickerFragment = new ColorPickerFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_EDIT_COLOR_TYPE", editColorType);
        colorPickerFragment.setArguments(args);
        return colorPickerFragment;
    }

    /**
     * A listener set here is kept until onDestroyView clears it. If none is set when a view is
     * created, the parent fragment is used when it implements the interface.
     */
    public void setListener(OnColorSelectedListener onColorSelectedListener) {
        this.listener = onColorSelectedListener;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A palette that the fragment manager restores was never given a listener; the dialog
        // that holds it is the one.
        if (listener == null && getParentFragment() instanceof OnColorSelectedListener) {
            listener = (OnColorSelectedListener) getParentFragment();
        }
        // Without arguments the field keeps its current value, which is 0 on a new instance, so no
        // transparent cell is added.
        Bundle arguments = getArguments();
        if (arguments != null) {
            editColorType = arguments.getInt("EXTRA_EDIT_COLOR_TYPE");
        }
        View root = inflater.inflate(R.layout.fragment_color_layout, container, false);
        RecyclerView colors = root.findViewById(R.id.colors);
        colors.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Rebuilt on each view creation. With type 1 there are 15 cells: picker, transparent,
        // white, black and the 11 palette colors; any other type gives 14.
        colorList = new ArrayList<>();
        colorList.add("");
        if (editColorType == 1) {
            colorList.add("#00000000");
        }
        colorList.add("#ffffff");
        colorList.add("#000000");
        for (String color : paletteColors) {
            colorList.add(color);
        }
        BaseQuickAdapter<String, BaseViewHolder> colorAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_color_choose_layout, colorList) {
            @Override
            public void convert(BaseViewHolder holder, String item) {
                TextView color = holder.getView(R.id.color);
                // The empty string marks the picker cell, and "#00000000" gets its own panel
                // drawable instead of a fill.
                if (TextUtils.isEmpty(item)) {
                    color.setBackgroundResource(R.drawable.shape_pick_color_bg);
                } else if (item.equals("#00000000")) {
                    color.setBackgroundResource(R.drawable.shape_color_panel);
                } else {
                    // Any other cell is drawn as a circle filled with the parsed color.
                    // Color.parseColor throws IllegalArgumentException on a malformed string,
                    // which is why every entry here is a "#" hex code.
                    GradientDrawable backgroundDrawable = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.shape_solid_circle);
                    if (backgroundDrawable != null) {
                        // Each cell gets its own copy of the shape's state, so it keeps its color.
                        backgroundDrawable.mutate();
                        backgroundDrawable.setColor(Color.parseColor(item));
                        color.setBackground(backgroundDrawable);
                    } else {
                        // Fallback when the shape cannot be loaded: the cell gets a plain
                        // rectangular fill.
                        color.setBackgroundColor(Color.parseColor(item));
                    }
                }
            }
        };
        colors.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseAdapter, @NonNull View view, int position) {
                String color = colorList.get(position);
                if (TextUtils.isEmpty(color)) {
                    //需要打开颜色盘
                    if (getView() != null) {
                        KeyboardUtils.hideSoftInput(getView());
                    }
                    showColorPanel();
                } else {
                    // Fixed cells report immediately. The transparent cell yields a color with
                    // zero alpha.
                    notifyColorSelected(Color.parseColor(color));
                }
            }
        });
        return root;
    }

    /**
     * Builds the dialog only on the first call; each call shows it. The behavior object is shared
     * by the state callback and the indicator's touch listener.
     */
    private void showColorPanel() {
        if (colorDialog == null) {
            View palette = LayoutInflater.from(mContext).inflate(R.layout.bottom_sheet_dialog_layout, null, false);
            final View indicator = palette.findViewById(R.id.btn_indicator);
            ColorPickerView colorPicker = palette.findViewById(R.id.color_picker);
            // The dp sizes are converted to pixels for the current screen density.
            colorPicker.setPanelSpacing(ActivityUtils.dp2px(mContext, 35));
            colorPicker.setAlphaPanelWidth(ActivityUtils.dp2px(mContext, 8));
            colorPicker.setHuePanelWidth(ActivityUtils.dp2px(mContext, 8));
            // Every change is forwarded, so one drag on the picker can produce many
            // onColorSelected calls.
            colorPicker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                @Override
                public void onColorChanged(int color) {
                    notifyColorSelected(color);
                }
            });
            //展示调色盘
            colorDialog = new ColorPickerDialog(mContext, R.style.FullScreenTransparentDialogTheme);
            Window window = colorDialog.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            colorDialog.setContentView(palette);
            final BottomSheetBehavior<?> behavior = colorDialog.getBehavior();
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View view, int newState) {
                    LogUtils.i("color_dialog", "onStateChanged:" + newState);
                    // The sheet is hideable only while a finger is down on the indicator. Whenever
                    // it settles expanded or collapsed it is made unhideable again, and reaching
                    // the hidden state also dismisses the dialog, so dragging the indicator down
                    // is the swipe that closes it.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        behavior.setHideable(false);
                    } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        behavior.setHideable(false);
                        ActivityUtils.dismissDialog(colorDialog);
                    }
                }

                @Override
                public void onSlide(@NonNull View view, float v) {

                }
            });
            // Returning true consumes every event on the indicator, which is what lets it receive
            // ACTION_UP and turn hiding off again.
            indicator.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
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
                        default:
                            break;
                    }
                    return true;
                }
            });
            // Back presses and taps outside still close the dialog, whatever the hideable flag
            // says.
            colorDialog.setCancelable(true);
            behavior.setHideable(false);
            colorDialog.setCanceledOnTouchOutside(true);
        }
        colorDialog.show();
        ActivityUtils.updateSystemUi(mContext);
    }

    /**
     * Does nothing when no listener is set, for example after onDestroyView has cleared it.
     */
    private void notifyColorSelected(int color) {
        if (listener != null) {
            listener.onColorSelected(editColorType, color);
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed but the reference is kept, so a later showColorPanel shows the
        // same dialog again.
        if (colorDialog != null) {
            colorDialog.dismiss();
        }
        // Cleared so that picker changes after this point go nowhere and the next onCreateView
        // looks up the parent again.
        listener = null;
        super.onDestroyView();
    }

    /**
     * colorType is the value given to newInstance, and color is an ARGB int.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int colorType, int color);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityUtils.updateSystemUi(mContext);
    }

}
