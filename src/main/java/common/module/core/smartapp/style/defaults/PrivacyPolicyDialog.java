/*
 * A DialogFragment whose layout is passed in the constructor, where setCancelable(false) also
 * stops back presses and outside touches from closing it. onViewCreated fills in the text with the
 * app name and wires accept and reject to close. close dismisses first and then tells the
 * listener. The listener is kept only in a field, so it must be set on the instance before it is
 * shown.
 */
package common.module.core.smartapp.style.defaults;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalreno.juzi.R;

import common.module.core.smartapp.util.AppInfo;

/**
 * Shows the policy text. Only its two buttons close it; each reports to the listener.
 */
public class PrivacyPolicyDialog extends DialogFragment {

    public interface Listener {
        void onReject();

        void onAccept();
    }

    private Listener listener;

    public PrivacyPolicyDialog() {
        super(R.layout.dialog_privacy_policy);
        setCancelable(false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView content = view.findViewById(R.id.privacy_policy_content);
        // The policy string takes the app's label as its format argument.
        content.setText(getString(R.string.privacy_policy_content, AppInfo.getAppName(requireContext())));

        view.findViewById(R.id.privacy_policy_accept).setOnClickListener(v -> close(true));
        view.findViewById(R.id.privacy_policy_reject).setOnClickListener(v -> close(false));
    }

    private void close(boolean accepted) {
        // Dismissing before the callback means a listener that opens another screen does so after
        // this dialog is already closing.
        dismiss();
        // A dialog restored after re-creation has no listener; its fragment shows a new one.
        if (listener == null) {
            return;
        }
        if (accepted) {
            listener.onAccept();
        } else {
            listener.onReject();
        }
    }
}
