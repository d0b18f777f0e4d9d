/*
 * Hosts a MoreFragment in the template container and shows the banner ad for the more page in the
 * ad container.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.dalreno.juzi.R;

import common.ui.base.BaseFragment;
import common.ui.more.MoreFragment;

public class BannerMoreFragment extends BaseFragment {

    public BannerMoreFragment() {
        super(R.layout.fragment_banner_more_layout);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a fresh start adds the child, because after a restore the child fragment manager
        // brings the old one back and replacing it again would build a second instance.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.template_container, MoreFragment.newInstance())
                    .commit();
        }
        getAdManager().showBanner("ad_banner_more", view.findViewById(R.id.ad_container));
    }
}
