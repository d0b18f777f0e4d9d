/*
 * Shows one sentence with copy, favourite-or-edit, and share-or-delete actions. The set of actions
 * depends on whether the screen was opened for a catalogue Content or for the user's own
 * MyContent. The INTENT_IN_CONTENT_DETAIL_FROM extra decides the button labels in initView, the
 * table that loadContent reads, and what onClick does for the collect and share-or-delete buttons.
 * loadContent fetches the sentence, and for catalogue sentences its favourite state, in the
 * background, then shows them on the main thread. The fetched object is kept in content and used
 * by every action. The activity registers with EventBus so that an edit saved in
 * AddMyContentActivity triggers reloadMyContent.
 */
package com.dalreno.juzi.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.dialog.ConfirmDialog;
import app.util.ActivityUtils;
import app.util.AsyncRunner;
import app.util.AsyncTask;

import com.blankj.utilcode.util.ToastUtils;
import com.dalreno.juzi.BaseActivity;
import com.dalreno.juzi.R;
import com.dalreno.juzi.data.model.db.BaseContent;
import com.dalreno.juzi.data.model.db.Content;
import com.dalreno.juzi.data.model.db.MyCollect;
import com.dalreno.juzi.data.model.db.MyContent;
import com.dalreno.juzi.data.model.event.UpdateCollectListEvent;
import com.dalreno.juzi.data.model.event.UpdateMyContentDetailEvent;
import com.dalreno.juzi.data.model.event.UpdateMyContentListEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 句子详情页面
 */
public class ContentDetailActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    /**
     * 句子id
     */
    private Long contentId;
    /**
     * 从哪进入
     */
    private String fromExtra;


    /**
     * 句子
     */
    private BaseContent content;

    private ImageView backButton;
    private ImageView shareButton;

    private TextView contentText;

    private View copyButton;
    private ImageView copyIcon;
    private TextView copyLabel;

    private View collectButton;
    private ImageView collectIcon;
    private TextView collectLabel;

    private View shareOrDeleteButton;
    private ImageView shareIcon;
    private TextView shareLabel;


    /**
     * Label shown for catalogue sentences; the collect branch of onClick swaps only the icon, so
     * this label stays the same after toggling.
     */
    private final String collectText = "收藏";
    private final String cancelCollectText = "取消收藏";

    /**
     * Favourite state for catalogue sentences: loadContent's background step sets it, and onClick
     * flips it so the next tap does the opposite action.
     */
    private boolean collected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_detail);
        context = this;

        handleEmptyIntent();
        // A missing id becomes 0.
        contentId = getIntent().getLongExtra("INTENT_CONTENT_ID", 0);
        fromExtra = getIntent().getStringExtra("INTENT_IN_CONTENT_DETAIL_FROM");

        initView();
        loadContent();

        // Registration lets onMessageEvent receive UpdateMyContentDetailEvent after the sentence
        // is edited elsewhere.
        EventBus.getDefault().register(this);

        // Shows a banner ad in the ad_parent container under the given placement name.
        getAd().showBanner("ad_banner_sentence_detail", findViewById(R.id.ad_parent));
    }

    private void initView() {
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);

        contentText = findViewById(R.id.content_text);

        copyButton = findViewById(R.id.copy_button);
        copyIcon = findViewById(R.id.copy_icon);
        copyLabel = findViewById(R.id.copy_label);
        copyButton.setOnClickListener(this);

        collectButton = findViewById(R.id.collect_button);
        collectIcon = findViewById(R.id.collect_icon);
        collectLabel = findViewById(R.id.collect_label);
        collectButton.setOnClickListener(this);

        shareOrDeleteButton = findViewById(R.id.share_or_delete_button);
        shareIcon = findViewById(R.id.share_or_delete_icon);
        shareLabel = findViewById(R.id.share_or_delete_label);
        shareOrDeleteButton.setOnClickListener(this);


        // Own sentences turn collect into edit and share-or-delete into delete, and show the top
        // share button. Catalogue sentences keep favourite and share and hide the top button. Any
        // other value leaves the layout's defaults.
        switch (fromExtra) {
            case "INTENT_IN_CONTENT_DETAIL_FROM_MY_CONTENT":
                collectLabel.setText("编辑");
                collectIcon.setImageResource(R.drawable.edit);

                shareLabel.setText("删除");
                shareIcon.setImageResource(R.drawable.delete);

                shareButton.setVisibility(View.VISIBLE);
                break;
            case "INTENT_IN_CONTENT_DETAIL_FROM_CONTENT":
                collectLabel.setText(collectText);
                collectIcon.setImageResource(R.drawable.favorite_off2);

                shareLabel.setText("分享");
                shareIcon.setImageResource(R.drawable.share2);

                shareButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps, so a double tap cannot, for example, add a favourite and then
        // remove it at once.
        if (ActivityUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.share_button:
                trackEvent("um_event_share_my_sentence", null);
                Intent intent = new Intent(this, EditShareActivity.class);
                intent.putExtra("EXTRA_SHARE_CONTENT_TEXT", content.getContent());
                intent.putExtra("EXTRA_SHARE_FROM", "EXTRA_SHARE_FROM_OTHER");

                // The text size and the laid-out width and height of the shown sentence are passed
                // so the share editor can start from the same layout; getLayout needs the TextView
                // to have been laid out already.
                Layout layout = contentText.getLayout();
                intent.putExtra("EXTRA_SHARE_TEXT_SIZE", contentText.getPaint().getTextSize());
                intent.putExtra("EXTRA_SHARE_TEXT_WIDTH", layout.getWidth());
                intent.putExtra("EXTRA_SHARE_TEXT_HEIGHT", layout.getHeight());

                startActivity(intent);
                break;
            case R.id.copy_button:
                trackEvent("um_event_copy_text", null);
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is only a description; the copied text is the full sentence.
                ClipData clipData = ClipData.newPlainText("label", content.getContent());
                cm.setPrimaryClip(clipData);
                ToastUtils.showShort("复制成功");
                break;
            case R.id.collect_button:
                // The same button means favourite for catalogue sentences and edit for own
                // sentences, matching the labels set in initView.
                if (fromExtra.equals("INTENT_IN_CONTENT_DETAIL_FROM_CONTENT")) {
                    // 收藏
                    if (collected) {
                        // 取消收藏
                        MyCollect.deleteCollectByContentId(content.getId());
                        // Unfavouriting deletes the MyCollect row by the sentence id and resets
                        // only the icon.
                        ToastUtils.showShort("取消收藏");
                        collected = false;
                        collectIcon.setImageResource(R.drawable.favorite_off2);
                    } else {
                        trackEvent("um_event_click_favorite", null);
                        // The favourite stores the sentence id and a copy of its text, e.g.
                        // sentence 7 gives a MyCollect with contentId 7 and the same content.
                        MyCollect myCollect = new MyCollect();
                        myCollect.setContentId(content.getId());
                        myCollect.setContent(content.getContent());
                        myCollect.insertCollect();

                        ToastUtils.showShort("收藏成功");
                        collected = true;
                        collectIcon.setImageResource(R.drawable.favorite_on);
                    }
                    // Posted after either change so the favourites list reloads.
                    EventBus.getDefault().post(new UpdateCollectListEvent());

                } else {
                    // 编辑
                    Intent addIntent = new Intent(this, AddMyContentActivity.class);
                    // Opens the editor in edit mode on this sentence's id; the saved result comes
                    // back through UpdateMyContentDetailEvent.
                    addIntent.putExtra("INTENT_IN_EDIT_CONTENT_FROM", "edit");
                    addIntent.putExtra("INTENT_CONTENT_ID", content.getId());
                    startActivity(addIntent);
                }
                break;
            case R.id.share_or_delete_button:
                if (fromExtra.equals("INTENT_IN_CONTENT_DETAIL_FROM_CONTENT")) {
                    trackEvent("um_event_click_share", null);
                    // 分享
                    Intent shareIntent = new Intent(this, EditShareActivity.class);
                    shareIntent.putExtra("EXTRA_SHARE_CONTENT_TEXT", content.getContent());
                    shareIntent.putExtra("EXTRA_SHARE_FROM", "EXTRA_SHARE_FROM_OTHER");

                    Layout shareLayout = contentText.getLayout();
                    shareIntent.putExtra("EXTRA_SHARE_TEXT_SIZE", contentText.getPaint().getTextSize());
                    shareIntent.putExtra("EXTRA_SHARE_TEXT_WIDTH", shareLayout.getWidth());
                    shareIntent.putExtra("EXTRA_SHARE_TEXT_HEIGHT", shareLayout.getHeight());

                    startActivity(shareIntent);
                } else {
                    // 删除
                    new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel(ConfirmDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            // The cast below holds because this branch runs only when the screen
                            // was opened for an own sentence, and in that case loadContent fetched
                            // a MyContent.
                            dialog.dismiss();
                            ((MyContent) content).deleteMyContent();
                            ToastUtils.showShort("删除成功");
                            // Tells the own-sentence list to reload without the deleted entry
                            // before this screen closes.
                            EventBus.getDefault().post(new UpdateMyContentListEvent());
                            finish();
                        }
                    }, "确认删除此篇自写句子吗？", "取消", "确定").show();
                }
                break;
        }

    }

    /**
     * 数据加载
     */
    private void loadContent() {
        // The background task chooses the table by fromExtra; the foreground task then reads
        // content and collected, which the background task has set.
        AsyncRunner.execute(this,
                new AsyncTask() {
                    @Override
                    public void run() {
                        //后台操作
                        switch (fromExtra) {
                            case "INTENT_IN_CONTENT_DETAIL_FROM_MY_CONTENT":
                                content = MyContent.getMyContentById(contentId);
                                break;
                            case "INTENT_IN_CONTENT_DETAIL_FROM_CONTENT":
                                // The favourite state is read together with the sentence, so the
                                // icon is right when the screen first shows.
                                content = Content.getContentById(contentId);
                                // 当前收藏状态
                                collected = MyCollect.isCollect(contentId);
                                break;
                        }
                    }
                },
                new AsyncTask() {
                    @Override
                    public void run() {
                        //前台操作
                        contentText.setText(content.getContent());
                        // Only catalogue sentences get a favourite icon here; own sentences keep
                        // the edit icon set in initView.
                        if (fromExtra.equals("INTENT_IN_CONTENT_DETAIL_FROM_CONTENT")) {
                            //可收藏页面
                            if (collected) {
                                collectIcon.setImageResource(R.drawable.favorite_on);
                            } else {
                                collectIcon.setImageResource(R.drawable.favorite_off2);
                            }
                        }
                    }
                });
    }

    /**
     * 数据加载
     */
    private void reloadMyContent() {
        // Runs after an own sentence is edited: it re-reads the row by the same contentId and
        // replaces the shown text, leaving the buttons unchanged.
        AsyncRunner.execute(this,
                new AsyncTask() {
                    @Override
                    public void run() {
                        //后台操作
                        content = MyContent.getMyContentById(contentId);
                    }
                },
                new AsyncTask() {
                    @Override
                    public void run() {
                        //前台操作
                        contentText.setText(content.getContent());
                    }
                });
    }

    /**
     * Delivered on the main thread; the reload still does its database read in the background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateMyContentDetailEvent event) {
        //更新自写句子详情
        reloadMyContent();
    }
}
