/*
 * Lets the user type a text and choose its background and text colors, then passes the edit field
 * and both colors to a confirm listener. The starting text and colors come from an EditItem's
 * config through the constructor, or from the saved bundle when the fragment manager rebuilds the
 * dialog. onViewCreated applies them to the edit field. Two ColorPickerFragment pages in a pager
 * report picks through onColorSelected, which recolors the field and stores the color, so confirm
 * sends what the user sees. The keyboard is forced open when the view is built and hidden on
 * pause, dismiss, cancel and confirm.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.fragment.ColorPickerFragment;
import app.util.ActivityUtils;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dalreno.juzi.BaseActivityAbstract;
import com.dalreno.juzi.R;
import com.dalreno.juzi.ui.widget.NoScrollViewPager;

import editor.core.item.EditItem;
import editor.core.item.ItemConfig;

public class ColorPickerDialog extends DialogFragment implements ColorPickerFragment.OnColorSelectedListener {
    public static final String TAG = ColorPickerDialog.class.getSimpleName();

    public EditText editText;
    /**
     * These defaults apply when the no-argument constructor is used and no saved state exists:
     * empty text, transparent background, black text.
     */
    public String text = "";
    public int backgroundColor = Color.TRANSPARENT;
    public int textColor = Color.BLACK;
    public BaseActivityAbstract activity;
    public Context context;
    /**
     * Cleared in onDestroy, so a confirm after destruction reaches no listener.
     */
    public OnTextConfirmListener listener = null;

    /**
     * Copies only the three values out of the item's config; the item itself is not kept. A
     * fragment rebuilt through the no-argument constructor gets these values back only through
     * onSaveInstanceState.
     */
    public ColorPickerDialog(EditItem item) {
        ItemConfig config = item.getConfig();
        text = config.getText();
        backgroundColor = config.getBackgroundColor();
        textColor = config.getTextColor();
    }

    public ColorPickerDialog() { }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must be a BaseActivityAbstract, or this cast throws ClassCastException
        // during attach.
        activity = (BaseActivityAbstract) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog recreated by the fragment manager gets back the text and colors it had.
        if (savedInstanceState != null) {
            // Keys match those written in onSaveInstanceState; a missing key keeps the current
            // field value.
            text = savedInstanceState.getString("text", text);
            backgroundColor = savedInstanceState.getInt("backgroundColor", backgroundColor);
            textColor = savedInstanceState.getInt("textColor", textColor);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("text", text);
        outState.putInt("backgroundColor", backgroundColor);
        outState.putInt("textColor", textColor);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //noinspection ConstantConditions
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested before the layout is inflated, because a window feature
        // must be set before the dialog's content is installed.
        return inflater.inflate(R.layout.dialog_color_picker, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        ActivityUtils.hideSoftInput(getView());
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        ActivityUtils.hideSoftInput(getView());
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != getDialog()) {
            Window window = getDialog().getWindow();
            //noinspection ConstantConditions
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Then the width is reset to the display's pixel width, and the height is read back from
        // the window attributes, which still holds the MATCH_PARENT just set.
        getDialog().getWindow().setLayout(displayMetrics.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets the back key cancel the dialog, which runs onDismiss and hides the keyboard.
        setCancelable(true);

        editText = view.findViewById(R.id.edit_text);
        editText.setText(text);
        editText.requestFocus();
        editText.setTextColor(textColor);
        editText.setBackgroundColor(backgroundColor);

        InputMethodManager inputMethodManager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why pause,
        // dismiss, cancel and confirm each hide it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        view.findViewById(R.id.iv_close).setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.focus_layout).setOnClickListener(this::onFocusClick);
        view.findViewById(R.id.cancel_confirm_panel_confirm).setOnClickListener(this::onConfirmClick);

        NoScrollViewPager vpPager = view.findViewById(R.id.vp_pager);
        // Page 0 is the background picker, built with 1, and page 1 is the text picker, built with
        // 0. onColorSelected treats 1 as background and any other type as text, matching these
        // numbers.
        ColorPickerFragment background = ColorPickerFragment.newInstance(1);
        background.setListener(this);
        ColorPickerFragment textColor = ColorPickerFragment.newInstance(0);
        textColor.setListener(this);
        // The adapter hands out the two instances built above and uses the child fragment manager,
        // so the pages live inside this dialog.
        vpPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            @NonNull
            public Fragment getItem(int position) {
                if (position == 0) {
                    return background;
                } else if (position == 1) {
                    return textColor;
                }
                return null;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });


        // If the pager shows the text page, this switches to the background page and shows it. If
        // it is already on the background page, a tap toggles the pager. For example, with page 0
        // visible, a tap hides the pager and unselects this tab. The text tab is always
        // unselected.
        view.findViewById(R.id.color_bg).setOnClickListener(v -> {
            if(vpPager.getCurrentItem() != 0) {
                vpPager.setCurrentItem(0);
                vpPager.setVisibility(View.VISIBLE);
            } else {
                vpPager.setVisibility(vpPager.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
            v.setSelected(vpPager.getVisibility() == View.VISIBLE);
            view.findViewById(R.id.color_txt).setSelected(false);
        });

        // Mirrors the background tab for page 1: switch and show, or toggle if already there, then
        // select this tab only while the pager is visible.
        view.findViewById(R.id.color_txt).setOnClickListener(v -> {
            if(vpPager.getCurrentItem() != 1) {
                vpPager.setCurrentItem(1);
                vpPager.setVisibility(View.VISIBLE);
            } else {
                vpPager.setVisibility(vpPager.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
            v.setSelected(vpPager.getVisibility() == View.VISIBLE);
            view.findViewById(R.id.color_bg).setSelected(false);
        });
    }

    private void onCancelClick(View view) {
        ActivityUtils.hideSoftInput(getView());
        dismiss();
    }

    /**
     * Makes the field focusable again before requesting focus, then opens the keyboard through the
     * utility.
     */
    private void onFocusClick(View view) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        KeyboardUtils.showSoftInput();
    }

    private void onConfirmClick(View view) {
        confirm();
    }

    @Override
    public void onColorSelected(int fragmentType, int color) {
        try {
            if(activity.isFinishing()){
                return;
            }

            EditText editText = getEditText();
            if(null == editText) {
                return;
            }
            // Both the view and the stored field change, so a later save or confirm carries the
            // picked color.
            if(fragmentType == 1) {
                editText.setBackgroundColor(color);
                setBackgroundColor(color);
            } else{
                editText.setTextColor(color);
                setTextColor(color);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void dismiss() {
        // Routes every dismiss, including those from confirm and cancel, through
        // dismissAllowingStateLoss, so closing after the state is saved does not throw
        // IllegalStateException.
        dismissAllowingStateLoss();
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setConfirmListener(OnTextConfirmListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * The listener is called only when the text is non-empty and a listener is set. Empty text
     * just closes the dialog. The colors sent are the last stored ones, from the config, the saved
     * state or a pick.
     */
    public final void confirm() {
        if(!editText.getText().toString().isEmpty()) {
            if (null != listener) {
                listener.onConfirm(editText, backgroundColor, textColor);
            }
        }
        ActivityUtils.hideSoftInput(getView());
        dismiss();
    }

    /**
     * 文本输入确认接口
     */
    public interface OnTextConfirmListener {
        /**
         * Receives the edit field itself rather than its string, plus the two chosen colors.
         */
        void onConfirm(EditText editText, int backgroundColor, int textColor);
    }
}
