package com.dalreno.juzi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalreno.juzi.BaseActivity;
import com.dalreno.juzi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 经典背景图片列表页面
 */
public class ClassicsImageListActivity extends BaseActivity {

    private Context context;

    private ImageView backButton;
    private RecyclerView recyclerView;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    /**
     * The adapter is built on this exact list, so the list must be changed in place and never
     * reassigned.
     */
    private List<String> imageNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classics_image_list);
        context = this;

        // initView must run first, because loadImageNames calls notifyDataSetChanged on the
        // adapter created there.
        initView();
        loadImageNames();
    }

    private void initView() {
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_bg_image, imageNames) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String item) {
                ImageView imageView = holder.getView(R.id.bg_image);
                Glide.with(ClassicsImageListActivity.this)
                        .load("file:///android_asset/my_images/"+item)
                        .into(imageView);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Map<String, Object> params = new HashMap<>();
                // position indexes imageNames directly, which is valid because it is the adapter's
                // own data list.
                params.put("imageName",imageNames.get(position));
                trackEvent("um_event_bg_from_built-in_image",params);
                Intent data = new Intent();
                data.putExtra("EXTRA_BG_NAME", imageNames.get(position));
                // The chosen name goes back as the activity result, to be read from the returned
                // Intent's EXTRA_BG_NAME.
                setResult(RESULT_OK,data);
                finish();
            }
        });

    }

    private void loadImageNames() {
        // Clearing first keeps the names from doubling if the list is loaded again.
        imageNames.clear();
        try {
            // Lists the entries directly inside the my_images asset folder; any exception leaves
            // the grid empty, because the catch block does nothing.
            String[] names = getAssets().list("my_images");
            for (String name : names) {
                imageNames.add(name);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }
}
