/*
 * Start-up step that gates the app on privacy-policy consent. An approval already stored in
 * preferences moves straight to the next navigation destination. Otherwise the app name and icon
 * are shown and a consent dialog decides. Accepting stores the approval and navigates on, so later
 * launches skip the dialog; rejecting finishes the host activity.
 */
package com.draveto.module.smartapp.style.defaultstyle;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.prefs.PrefsHelper;
import common.module.core.smartapp.style.defaults.Ids;
import common.module.core.smartapp.style.defaults.Layouts;
import common.module.core.smartapp.style.defaults.PrivacyPolicyDialog;
import common.module.core.smartapp.util.AppInfo;

public class PrivacyPolicyFragment extends Fragment {
    public PrivacyPolicyFragment() {
        super(Layouts.fragment_privacy_policy);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A true value under this key counts as approval and is saved before the check below, so
        // such a launch skips the dialog.
        if (PrefsHelper.getBoolean(requireContext(), "first_install_versioncode", false)) {
            PrefsHelper.putBoolean(requireContext(), "privacy_policy_approved", true);
        }

        if (PrefsHelper.getBoolean(requireContext(), "privacy_policy_approved", false)) {
            openNextScreen();
            // Returning here leaves the name and icon views unset, because the screen is left at
            // once.
            return;
        }

        TextView privacyPolicyTxt = view.findViewById(Ids.privacy_policy_txt);
        privacyPolicyTxt.setText(AppInfo.getAppName(requireContext()));

        ImageView privacyPolicyIcon = view.findViewById(Ids.privacy_policy_icon);
        privacyPolicyIcon.setImageDrawable(AppInfo.getAppIcon(requireContext()));

        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        dialog.setListener(new PrivacyPolicyDialog.Listener() {
            @Override
            public void onReject() {
                requireActivity().finish();
            }

            @Override
            public void onAccept() {
                PrefsHelper.putBoolean(requireContext(), "privacy_policy_approved", true);
                openNextScreen();
            }
        });
        dialog.show(getChildFragmentManager(), "privacyPolicy");
    }

    public void openNextScreen() {
        // Needs the activity to host a NavHost with id nav_host_fragment whose graph defines
        // action_to_next from the current destination. Otherwise findNavController or navigate
        // throws.
        NavController navController = Navigation.findNavController(requireActivity(), Ids.nav_host_fragment);
        navController.navigate(Ids.action_to_next);
    }
}
