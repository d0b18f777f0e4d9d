/*
 * Multi-type list adapter for the home feed that registers one row layout for each MainContent
 * item type and hands all binding back to the HomeFragment it was built with, so the adapter holds
 * no row logic of its own.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;

import app.ui.fragment.HomeFragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalreno.juzi.R;
import com.dalreno.juzi.data.model.MainContent;

import java.util.List;

/**
 * Home feed rows: content rows are bound by the fragment's bindItem, ad rows by its bindAd.
 */
public class MainContentAdapter extends BaseMultiItemQuickAdapter<MainContent, BaseViewHolder> {

    /**
     * Held for the adapter's lifetime, so the adapter must not outlive the fragment.
     */
    private final HomeFragment fragment;

    public MainContentAdapter(List<MainContent> data, HomeFragment fragment) {
        super(data);
        this.fragment = fragment;
        addItemType(MainContent.TYPE_CONTENT, R.layout.item_main_content);
        addItemType(MainContent.TYPE_AD, R.layout.item_main_ad);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MainContent item) {
        // Every type other than TYPE_AD, including TYPE_CONTENT, falls through to bindItem.
        if (item.getItemType() == MainContent.TYPE_AD) {
            fragment.bindAd(holder, item);
        } else {
            fragment.bindItem(holder, item);
        }
    }
}
