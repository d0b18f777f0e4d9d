package common.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import common.module.core.ads.AdController;
import common.module.core.ads.AdManager;

public class BaseFragment extends Fragment {

    private final AdController adManager = AdManager.createAd();

    public BaseFragment() {
        super();
    }

    public BaseFragment(int layoutId) {
        super(layoutId);
    }

    public AdController getAdManager() {
        return adManager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adManager.attach(requireActivity());
    }

    @Override
    public void onDestroy() {
        adManager.detach();
        super.onDestroy();
    }
}
