/*
 * Shows a message with cancel and confirm buttons whose labels the caller supplies, and forwards
 * each tap to a ConfirmListener along with the dialog. The constructor sets the layout before
 * initViews, because the views are looked up in that content. Neither button closes the dialog
 * here, so the listener must dismiss it.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.ActivityUtils;

import com.dalreno.juzi.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public ConfirmListener listener;
    public String message;
    public String cancelText;
    public String okText;

    public TextView contentView;
    public TextView cancelButton;
    public TextView confirmButton;

    public ConfirmDialog(@NonNull Context context, ConfirmListener listener, String message, String cancelText, String okText) {
        // The second argument is the theme resource id that Dialog applies to its window.
        super(context, 2131886310);

        setContentView(R.layout.layout_confirm_dialog);

        this.listener = listener;
        this.message = message;
        this.cancelText = cancelText;
        this.okText = okText;

        initViews();
    }

    public final void initViews() {
        contentView = findViewById(R.id.content);
        cancelButton = findViewById(R.id.cancel_confirm_panel_cancel);
        confirmButton = findViewById(R.id.cancel_confirm_panel_confirm);

        contentView.setText(message);
        cancelButton.setText(cancelText);
        confirmButton.setText(okText);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that ActivityUtils reports as too quick after the last one are ignored.
        if(ActivityUtils.isFastClick()) {
            return;
        }
        // The listener is used without a null check, so it must be supplied to the constructor.
        switch (v.getId()) {
            case R.id.cancel_confirm_panel_cancel:
                listener.onCancel(this);
                break;
            case R.id.cancel_confirm_panel_confirm:
                listener.onConfirm(this);
                break;
        }
    }

    public interface ConfirmListener {
        void onCancel(ConfirmDialog dialog);
        void onConfirm(ConfirmDialog dialog);
    }

}
