/*
 * Searches by keyword, and the launching intent's from extra decides what is searched: categories,
 * public content, the user's own content or collected content. onCreate reads from, plus a
 * category id when opened from a content list. initView then builds one RecyclerView whose header
 * is a two-column category grid and whose rows are content items. The search button passes the
 * typed text to search, which logs an analytics event and runs the matching queries in a first
 * task. In a second task it refills the two lists the adapters were built on and refreshes both.
 * Tapping a category opens its content list, and tapping a row opens its detail screen.
 */
package com.dalreno.juzi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import app.util.ActivityUtils;
import app.util.AsyncRunner;
import app.util.AsyncTask;
import com.dalreno.juzi.BaseActivity;
import com.dalreno.juzi.R;
import com.dalreno.juzi.data.model.db.BaseContent;
import com.dalreno.juzi.data.model.db.Category;
import com.dalreno.juzi.data.model.db.Content;
import com.dalreno.juzi.data.model.db.MyCollect;
import com.dalreno.juzi.data.model.db.MyContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：搜索页面
 */
public class SearchActivity extends BaseActivity {
    /**
     * 从哪里启动这个页面
     * INTENT_IN_SEARCH_FROM_CATE:从页面 分类页面
     * INTENT_IN_SEARCH_FROM_MYCONTENT：我的内容
     * INTENT_IN_SEARCH_FROM_COLLECT: 我的收藏
     * INTENT_IN_SEARCH_FROM_CONTENT:从具体 内容列表
     */
    public String from;

    public TextView titleView;
    public ImageView backButton;
    public EditText searchInput;
    public TextView searchButton;
    public RecyclerView categoryRecycler;
    public BaseQuickAdapter<Category, BaseViewHolder> categoryAdapter;

    public RecyclerView contentRecycler;
    public BaseQuickAdapter<BaseContent, BaseViewHolder> contentAdapter;

    /**
     * Set only when from is INTENT_IN_SEARCH_FROM_CONTENT, and only that search case reads it;
     * otherwise it stays null.
     */
    public Long categoryId;

    public Context context;

    /**
     * These are the same list objects handed to the adapters. Search must therefore clear and
     * refill them in place rather than assign new lists, or the adapters would keep showing the
     * old ones.
     */
    public List<Category> categories = new ArrayList<>();
    public List<BaseContent> contents = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_search);
        handleEmptyIntent();
        // The launching intent is expected to supply INTENT_IN_SEARCH_FROM, because from is
        // compared with equals here, in row binding, in the click handler and in search.
        from = getIntent().getStringExtra("INTENT_IN_SEARCH_FROM");
        if (from.equals("INTENT_IN_SEARCH_FROM_CONTENT")) {
            // Only a search started from a content list is narrowed to one category; a missing
            // extra gives 0L.
            categoryId = getIntent().getLongExtra("INTENT_CATEGORY_ID",0L);
        }
        initView();
        getAd().showBanner("ad_banner_search_result", findViewById(R.id.fl_adContainer));
    }

    public final void initView() {
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        searchInput = findViewById(R.id.et_input);
        searchButton = findViewById(R.id.tv_search_btn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ActivityUtils.isFastClick()) {
                    return;
                }
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityUtils.isFastClick()) {
                    return;
                }
                //开始搜索
                search(searchInput.getText().toString());
            }
        });

        // The category grid lives in a header view inflated without a parent and added to the
        // content adapter. Categories and content results therefore scroll together as one list.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_head, null, false);

        categoryRecycler = headView.findViewById(R.id.recycler);
        // Two columns, so even adapter positions fall in the left cell and odd positions in the
        // right.
        categoryRecycler.setLayoutManager(new GridLayoutManager(this,2));

        categoryAdapter = new BaseQuickAdapter<Category, BaseViewHolder>(R.layout.layout_category_item,categories) {
            @Override
            public void convert(BaseViewHolder helper, Category item) {
                helper.setText(R.id.tv_name, item.getName());
                ImageView imageView = helper.getView(R.id.iv_icon);
                Glide.with(SearchActivity.this)
                        .load("file:///android_asset/my_cate_images/" + item.getIcon())
                        .into(imageView);
            }
        };
        categoryRecycler.setAdapter(categoryAdapter);

        categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position indexes categories directly, because the grid's adapter holds only
                // categories.
                Long categoryId = categories.get(position).getId();
                Intent intent = new Intent(SearchActivity.this, ContentListActivity.class);
                intent.putExtra("INTENT_CATEGORY_ID", categoryId);
                startActivity(intent);
            }
        });

        // Positions 0 and 1, the first row, get 20dp on top. Odd (right) cells get 10dp left and
        // 5dp right, and even cells the mirror, giving 5dp outer edges and a 20dp gap between
        // columns. The last row gets no 20dp bottom. With 6 items, positions 4 and 5 get none;
        // with 5 items only position 4 gets none, since it sits alone in the last row.
        categoryRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                //第一行有上边距
                if (position == 0 || position == 1) {
                    outRect.top = ActivityUtils.dp2px(SearchActivity.this, 20);
                }
                //左右边距设置
                if (position % 2 == 1) {
                    outRect.left = ActivityUtils.dp2px(SearchActivity.this, 10);
                    outRect.right = ActivityUtils.dp2px(SearchActivity.this, 5);
                } else {
                    outRect.left = ActivityUtils.dp2px(SearchActivity.this, 5);
                    outRect.right = ActivityUtils.dp2px(SearchActivity.this, 10);
                }
                if (categoryAdapter.getData().size() % 2 == 0) {
                    if (position != categoryAdapter.getData().size() - 1 && position != categoryAdapter.getData().size() - 2) {
                        outRect.bottom = ActivityUtils.dp2px(SearchActivity.this, 20);
                    }
                } else {
                    if (position != categoryAdapter.getData().size() - 1) {
                        outRect.bottom = ActivityUtils.dp2px(SearchActivity.this, 20);
                    }
                }
            }
        });

        contentRecycler = findViewById(R.id.content_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        contentRecycler.setLayoutManager(layoutManager);
        // Every row shows the text. Only own-content searches make the time view visible and fill
        // it with the formatted update timestamp.
        contentAdapter = new BaseQuickAdapter<BaseContent, BaseViewHolder>(R.layout.layout_content_item,contents) {
            @Override
            public void convert(BaseViewHolder helper, BaseContent item) {
                helper.setText(R.id.content, item.getContent());
                if (from.equals("INTENT_IN_SEARCH_FROM_MYCONTENT")) {
                    helper.setVisible(R.id.create_time,true);
                    helper.setText(R.id.create_time,ActivityUtils.formatTime(item.getUpdateTs()));
                }
            }
        };
        // The header is attached before the adapter is set on the RecyclerView, so the grid
        // appears above the first result row.
        contentAdapter.addHeaderView(headView);
        contentRecycler.setAdapter(contentAdapter);

        contentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Long contentId = contents.get(position).getId();
                Intent intent = new Intent(context, ContentDetailActivity.class);
                intent.putExtra("INTENT_CONTENT_ID",contentId);
                // Own-content results open the detail screen in my-content mode. Every other
                // source, collected items included, opens in plain content mode.
                if (from.equals("INTENT_IN_SEARCH_FROM_MYCONTENT")) {
                    intent.putExtra("INTENT_IN_CONTENT_DETAIL_FROM", "INTENT_IN_CONTENT_DETAIL_FROM_MY_CONTENT");
                } else {
                    intent.putExtra("INTENT_IN_CONTENT_DETAIL_FROM","INTENT_IN_CONTENT_DETAIL_FROM_CONTENT");
                }
                startActivity(intent);
            }
        });
    }

    public final void search(String keyword) {
        // Blank or whitespace-only input only shows a prompt. Otherwise the untrimmed keyword is
        // both tracked and searched, so " tea" is searched with its leading space.
        if (keyword.trim().length() == 0) {
            ToastUtils.showShort("请输入关键字进行搜索");
            return;
        }
        // The analytics event carries the keyword under searchKey.
        Map<String,Object> map = new HashMap<>();
        map.put("searchKey",keyword);
        trackEvent("um_event_search",map);
        // Results are gathered off the main thread and handed to the adapters' lists on it.
        final List<Category> foundCategories = new ArrayList<>();
        final List<BaseContent> foundContents = new ArrayList<>();
        AsyncRunner.execute(this,
                new AsyncTask() {
                    @Override
                    public void run() {
                        // Only the category-page search finds categories, so every other source
                        // shows an empty grid.
                        // A from value matching no case leaves both lists empty.
                        switch (from){
                            // From the category page, matching categories and all matching
                            // contents are both collected.
                            case "INTENT_IN_SEARCH_FROM_CATE":{
                                foundCategories.addAll(Category.queryCategoryListByKeyWord(keyword));
                                foundContents.addAll(Content.getContentListByKeyWord(keyword));
                                break;
                            }
                            case "INTENT_IN_SEARCH_FROM_CONTENT":{
                                // Uses the categoryId read in onCreate, so results stay within
                                // that one category.
                                foundContents.addAll(Content.getContentListByCategoryAndKeyWord(categoryId, keyword));
                                break;
                            }
                            case "INTENT_IN_SEARCH_FROM_MYCONTENT":{
                                foundContents.addAll(MyContent.getMyContentListByKeyWord(keyword));
                                break;
                            }
                            case "INTENT_IN_SEARCH_FROM_COLLECT":{
                                // Collected items are searched in two steps: every collected
                                // content id is fetched first, then contents are queried within
                                // those ids.
                                List<Long> contentIds = MyCollect.queryAllContentIds();
                                foundContents.addAll(Content.getContentListByCollectAndKeyWord(contentIds, keyword));
                                break;
                            }
                        }
                    }
                },
                new AsyncTask() {
                    @Override
                    public void run() {
                        // Each search replaces the earlier results rather than adding to them.
                        // Both adapters are refreshed after the lists have been refilled, then the
                        // keyboard is closed.
                        categories.clear();
                        categories.addAll(foundCategories);
                        contents.clear();
                        contents.addAll(foundContents);
                        categoryAdapter.notifyDataSetChanged();
                        contentAdapter.notifyDataSetChanged();
                        ActivityUtils.hideKeyboard(SearchActivity.this);
                    }
                }
        );
    }
}
