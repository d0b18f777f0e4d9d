/*
 * Ties an ad controller to the fragment's lifetime and drops any EventBus registration when the
 * view goes. The controller is made with the instance, attached to the host activity in onCreate
 * and detached in onDestroy, so for one fragment attach always comes before detach.
 */
package common.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import common.module.core.ads.AdController;
import common.module.core.ads.AdManager;

public class BaseFragment extends Fragment {

    private final AdController ad = AdManager.createAd();

    public BaseFragment() {
        super();
    }

    public BaseFragment(int layoutId) {
        super(layoutId);
    }

    public AdController getAdManager() {
        return ad;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so requireActivity has an activity to
        // return here.
        ad.attach(requireActivity());
    }

    @Override
    public void onDestroyView() {
        // Fragments register in onCreateView: a gone view receives no more events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        ad.detach();
        super.onDestroy();
    }
}
