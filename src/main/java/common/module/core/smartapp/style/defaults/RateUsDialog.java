/*
 * Shows the rate layout. Rate opens a market details link for this package and then dismisses;
 * later only dismisses.
 */
package common.module.core.smartapp.style.defaults;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalreno.juzi.R;

/**
 * Asks for a rating: one button opens the app's store page, the other only closes the dialog.
 */
public class RateUsDialog extends DialogFragment {

    public RateUsDialog() {
        super(R.layout.dialog_rate_us);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.rate_us_rate).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + requireContext().getPackageName())));
            dismiss();
        });
        view.findViewById(R.id.rate_us_later).setOnClickListener(v -> dismiss());
    }
}
