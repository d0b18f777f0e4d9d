/*
 * Shows categories in a two-column grid, each with its name and an icon from the app's assets. The
 * list is queried from the database off the main thread. Tapping a category reports an analytics
 * event with its name and opens the content list for its id. The search button opens search,
 * tagged with where it came from. onCreateView builds the views and adapter before starting the
 * load, so the adapter exists when the result arrives. A banner is requested once the view is
 * created.
 */
package app.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ActivityUtils;
import app.util.AsyncRunner;
import app.util.AsyncTask;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalreno.juzi.R;
import com.dalreno.juzi.data.model.db.Category;
import com.dalreno.juzi.ui.activity.ContentListActivity;
import com.dalreno.juzi.ui.activity.MainActivity;
import com.dalreno.juzi.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.ui.base.BaseFragment;

/**
 * 分类列表
 */
public class CategoryFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public BaseQuickAdapter<Category, BaseViewHolder> adapter;
    /**
     * The adapter is built on this exact list, so it must stay the same object for the whole
     * fragment.
     */
    public List<Category> categories = new ArrayList<>();
    public View rootView;

    public ImageView searchButton;

    public CategoryFragment() {}

    // 加载分类
    public final void loadCategories() {
        // Filled by the query task and then copied into categories by the update task, so the
        // shared list is not touched while the query runs.
        final List<Category> loaded = new ArrayList<>();
        AsyncRunner.execute(
        (AppCompatActivity) getActivity(),
                new AsyncTask() {
                    @Override
                    public void run() {
                        loaded.addAll(Category.queryAll());
                    }
                },
                new AsyncTask() {
                    @Override
                    public void run() {
                        // categories is the list the adapter was built with, so it is refilled in
                        // place, on the main thread, and never reassigned.
                        categories.clear();
                        categories.addAll(loaded);
                        adapter.notifyDataSetChanged();
                    }
                }
        );
    }

    public final void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);

        searchButton = rootView.findViewById(R.id.search_btn_cate);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                // Tells SearchActivity the search was opened from this screen; the favorites
                // screen sends a different value.
                intent.putExtra("INTENT_IN_SEARCH_FROM", "INTENT_IN_SEARCH_FROM_CATE");
                startActivity(intent);
            }
        });

        //设置布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // adapter
        adapter = new BaseQuickAdapter<Category,BaseViewHolder>(R.layout.cate_item, categories) {
            @Override
            public void convert(BaseViewHolder helper, Category item) {
                helper.setText(R.id.category_item_name, item.getName());
                ImageView imageView = helper.getView(R.id.category_item_image);
                // Loads the icon by its file name from the my_cate_images folder in the app's
                // assets.
                Glide.with(getActivity())
                        .load("file:///android_asset/my_cate_images/" + item.getIcon())
                        .into(imageView);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Position indexes categories directly, the same list the adapter shows.
                Category category = categories.get(position);
                // 上报分组点击事件
                Map<String, Object> map = new HashMap<>();
                map.put("categoryName", category.getName());
                ((MainActivity) getActivity()).trackEvent("um_event_group_clicked", map);

                Intent intent = new Intent(getActivity(), ContentListActivity.class);
                intent.putExtra("INTENT_CATEGORY_ID", category.getId());
                startActivity(intent);
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // For example, position 0 gets top 20dp, left 21dp and right 10dp. Position 3 gets
                // no top inset, left 10dp and right 21dp. Every item gets a 24dp bottom. A view
                // with no adapter position gives -1, and in Java -1 % 2 is -1, so it takes the
                // left-column insets.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0 || position == 1) {
                    outRect.top = ActivityUtils.dp2px(getContext(), 20.0F);
                }
                if (position % 2 == 1) {
                    outRect.left = ActivityUtils.dp2px(getContext(), 10.0F);
                    outRect.right = ActivityUtils.dp2px(getContext(), 21.0F);
                } else {
                    outRect.left = ActivityUtils.dp2px(getContext(), 21.0F);
                    outRect.right = ActivityUtils.dp2px(getContext(), 10.0F);
                }
                outRect.bottom = ActivityUtils.dp2px(getContext(), 24.0F);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        // initViews must run first, because the load's update task calls the adapter it creates.
        initViews();
        loadCategories();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 加载 Banner
        getAdManager().showBanner("ad_banner_group", rootView.findViewById(R.id.flAd));
    }
}
