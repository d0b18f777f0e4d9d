/*
 * Shows one of the user's own saved entries, found by the id in the launching intent, with back,
 * share and edit actions. onCreate reads the id and binds the views, then hands AsyncRunner two
 * tasks. The first task fills myContent and the second writes its text into contentView. The share
 * and edit handlers read myContent and the text view's layout, so they depend on that load having
 * run.
 */
package com.dalreno.juzi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import common.ActivityStack;
import app.util.ActivityUtils;
import app.util.AsyncRunner;
import app.util.AsyncTask;

import com.dalreno.juzi.BaseActivity;
import com.dalreno.juzi.R;
import com.dalreno.juzi.data.model.db.MyContent;

/**
 * 描述：我的内容详情
 */
public class MyContentDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 内容ID
     */
    public Long contentId;

    public TextView editButton;
    public ImageView backButton;
    public ImageView shareButton;

    public TextView contentView;

    public Context context;

    public MyContent myContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_content_detail);
        context = this;
        handleEmptyIntent();
        // A missing extra yields 0L, and that id is passed to the lookup unchanged.
        contentId = getIntent().getLongExtra("INTENT_CONTENT_ID",0L);
        initView();
        loadMyContent();
        getAd().showBanner("ad_banner_write_sentence_save_result",findViewById(R.id.fl_adContainer));
    }

    public final void initView() {
        backButton = findViewById(R.id.iv_back);
        shareButton = findViewById(R.id.iv_share);
        editButton = findViewById(R.id.edit_btn);
        contentView = findViewById(R.id.content);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    public final void loadMyContent() {
        // The tasks go to AsyncRunner in this order. The second task displays the field the first
        // one assigned, so they must not be swapped.
        AsyncRunner.execute(this,
                new AsyncTask() {
                    @Override
                    public void run() {
                      myContent = MyContent.getMyContentById(contentId);
                    }
                },
                new AsyncTask() {
                    @Override
                    public void run() {
                      contentView.setText(myContent.getContent());
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        // Taps that ActivityUtils.isFastClick reports as too quick are dropped before any action
        // runs.
        if (ActivityUtils.isFastClick()) {
            return;
        }
        switch (v.getId()){
            case  R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.iv_share:{
                //分享
                Intent intent = new Intent(context,EditShareActivity.class);
                intent.putExtra("EXTRA_SHARE_CONTENT_TEXT",myContent.getContent());
                intent.putExtra("EXTRA_SHARE_FROM","EXTRA_SHARE_FROM_OTHER");
                // The share screen gets the text's font size and its layout's width and height in
                // pixels, as measured on this screen. TextView.getLayout is only non-null after
                // the view has been laid out.
                Layout layout = contentView.getLayout();
                intent.putExtra("EXTRA_SHARE_TEXT_SIZE", contentView.getPaint().getTextSize());
                intent.putExtra("EXTRA_SHARE_TEXT_WIDTH", layout.getWidth());
                intent.putExtra("EXTRA_SHARE_TEXT_HEIGHT", layout.getHeight());
                startActivity(intent);
                break;
            }
            case R.id.edit_btn:{
                // Edit does not build an intent. It calls ActivityStack.returnTo with
                // AddMyContentActivity and then finishes this screen.
                ActivityStack.getInstance().returnTo(AddMyContentActivity.class);
                finish();
                break;
            }
        }
    }
}
