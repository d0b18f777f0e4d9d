/*
 * Dialog fragment base that stores the Context it is attached to in a public field, so subclasses
 * can use it after onAttach.
 */
package app;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

    public Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
