package com.dalreno.juzi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import app.util.ActivityUtils;
import app.util.ImageSaver;

import com.dalreno.juzi.BaseActivity;
import com.dalreno.juzi.R;
import com.dalreno.juzi.data.model.event.SubmitContentBitmapEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：分享页面
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
    public Context context;
    public ImageView backButton;
    public ImageView shareImageView;
    public TextView shareTextView;
    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        context = this;
        initView();
        EventBus.getDefault().register(this);
        getAd().showBanner("ad_banner_share_sentence_save_result",findViewById(R.id.fl_adContainer));
    }

    @Override
    public void onStop() {
        // Registration happens only in onCreate, so events posted after the first stop are not
        // delivered to this instance even if it resumes.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    public final void initView() {
        backButton = findViewById(R.id.iv_back);
        shareImageView = findViewById(R.id.iv_share);
        shareTextView = findViewById(R.id.tv_share_btn);

        backButton.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ActivityUtils.isFastClick()) {
            return;
        }

        switch (v.getId()){
            case  R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.tv_share_btn:{
                //分享
                trackEvent("um_event_share_sentence", null);
                // The saved file's Uri, not the bitmap itself, is what the receiving app gets
                // through EXTRA_STREAM.
                Uri uri = ImageSaver.saveBitmap(context, bitmap, ".png");
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.app_name)));
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(SubmitContentBitmapEvent event) {
        bitmap = event.getBitmap();
        // The load is posted to the view's message queue, so Glide runs after this event delivery
        // has returned.
        shareImageView.post(() -> showBitmap());
    }

    private void showBitmap() {
        Glide.with(this).load(bitmap).into(shareImageView);
    }
}
