/*
 * Builds the More page from its layout. Once the view exists, it fills the icon and name views
 * with the app's own icon and label and sets the rate-us row to open a dialog. Nothing is kept
 * between views: each new view is filled afresh.
 */
package common.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalreno.juzi.R;

import common.module.core.smartapp.style.defaults.RateUsDialog;
import common.module.core.smartapp.util.AppInfo;

/**
 * The More page: the app's icon and name, and a row that opens the rate-us dialog.
 */
public class MoreFragment extends Fragment {

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    public MoreFragment() {
        // Passing the layout id lets Fragment inflate the view itself, so no onCreateView override
        // is needed.
        super(R.layout.fragment_more);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ImageView) view.findViewById(R.id.more_icon)).setImageDrawable(AppInfo.getAppIcon(requireContext()));
        ((TextView) view.findViewById(R.id.more_app_name)).setText(AppInfo.getAppName(requireContext()));
        // The dialog goes on the child fragment manager under a fixed tag, so it belongs to this
        // fragment rather than to the activity.
        view.findViewById(R.id.more_rate_us).setOnClickListener(
                v -> new RateUsDialog().show(getChildFragmentManager(), "rateUsDialog"));
    }
}
