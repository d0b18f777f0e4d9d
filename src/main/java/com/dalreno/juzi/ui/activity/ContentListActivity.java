/*
 * Lists the sentences of one category and opens a sentence's detail screen when a row is tapped.
 * onCreate reads the category id from the intent, builds the views in initView and then starts
 * loadCategoryAndContents. That method's background task fills a scratch list, and its follow-up
 * task copies the list into the contents list the adapter was built over and sets the title from
 * the loaded category. The search button and the row taps each start another screen, passing the
 * category id or the content id plus a marker that names this list as the caller.
 */
package com.dalreno.juzi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalreno.juzi.BaseActivity;
import com.dalreno.juzi.R;
import com.dalreno.juzi.data.model.db.Category;
import com.dalreno.juzi.data.model.db.Content;
import app.util.AsyncRunner;
import app.util.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class ContentListActivity extends BaseActivity {
    public Context context;
    public ImageView backButton;
    public TextView titleView;
    public ImageView searchButton;
    public RecyclerView recyclerView;

    public Category category;
    public Long categoryId;
    /**
     * The adapter is given this same list instance, so rows refresh only when the list is changed
     * in place and the adapter is notified; assigning a new list here would leave the adapter
     * showing the old one.
     */
    public List<Content> contents = new ArrayList<>();
    public BaseQuickAdapter<Content, BaseViewHolder> adapter;

    public final void initView() {

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = findViewById(R.id.title);

        searchButton = findViewById(R.id.search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current category id, which is 0 if the intent carried none, together
                // with a marker naming this list as the caller.
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("INTENT_IN_SEARCH_FROM", "INTENT_IN_SEARCH_FROM_CONTENT");
                intent.putExtra("INTENT_CATEGORY_ID", categoryId);
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BaseQuickAdapter<Content, BaseViewHolder>(R.layout.listitem_sentence, contents) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, Content content) {
                helper.setText(R.id.content, content.getContent());
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position can index contents directly because that list is the adapter's
                // data; the detail screen receives only the content id.
                Content item = contents.get(position);
                Intent detailIntent = new Intent(context, ContentDetailActivity.class);
                detailIntent.putExtra("INTENT_CONTENT_ID", item.getId());
                detailIntent.putExtra("INTENT_IN_CONTENT_DETAIL_FROM", "INTENT_IN_CONTENT_DETAIL_FROM_CONTENT");
                startActivity(detailIntent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initView, because its layout manager and click listeners read
        // context.
        context = this;
        setContentView(R.layout.activity_content_list);

        handleEmptyIntent();

        Intent intent = getIntent();
        // A missing extra gives 0, and that value is then used for both queries and for the search
        // intent.
        categoryId = intent.getLongExtra("INTENT_CATEGORY_ID", 0);

        initView();
        loadCategoryAndContents();

        // Shows a banner in the adContainer view, keyed by the given name, once the list has been
        // set up.
        getAd().showBanner("ad_banner_group_sentence_list", findViewById(R.id.adContainer));
    }

    public final void loadCategoryAndContents() {
        // The first task reads category and the contents; the second puts the contents in the
        // adapter's list and updates the views, so it relies on the first having finished.
        final List<Content> loaded = new ArrayList<>();
        // The scratch list keeps the background read away from the adapter's list until the second
        // task swaps the rows in.
        AsyncRunner.execute(this, new AsyncTask() {
            @Override
            public void run() {
                category = Category.queryCategoryById(categoryId);
                loaded.addAll(Content.getContentListByCategoryId(categoryId));
            }
        }, new AsyncTask() {
            @Override
            public void run() {
                // Clearing first means a repeated load replaces the rows instead of appending
                // duplicates.
                contents.clear();
                contents.addAll(loaded);
                adapter.notifyDataSetChanged();
                titleView.setText(category.getName());
            }
        });
    }
}
