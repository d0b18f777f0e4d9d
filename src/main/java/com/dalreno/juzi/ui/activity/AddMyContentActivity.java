/*
 * Lets the user write a new sentence or edit an existing MyContent, as chosen by the
 * INTENT_IN_EDIT_CONTENT_FROM extra. In edit mode, onCreate records INTENT_CONTENT_ID. loadContent
 * then fetches the record in the background and fills the text box on the main thread. The fetched
 * myContent is the same object that saveContent later changes. Saving trims the text, rejects
 * empty input, writes either the fetched or a fresh MyContent, and posts EventBus events so the
 * detail and list screens reload before this screen closes.
 */
package com.dalreno.juzi.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import app.util.ActivityUtils;
import app.util.AsyncRunner;
import app.util.AsyncTask;

import com.blankj.utilcode.util.ToastUtils;
import com.dalreno.juzi.BaseActivity;
import com.dalreno.juzi.R;
import com.dalreno.juzi.data.model.db.MyContent;
import com.dalreno.juzi.data.model.event.UpdateMyContentDetailEvent;
import com.dalreno.juzi.data.model.event.UpdateMyContentListEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加/编辑我的句子页面
 */
public class AddMyContentActivity extends BaseActivity {

    private Context context;

    private ImageView backButton;
    private ImageView saveButton;

    private EditText contentEdit;
    /**
     * Holds "edit" for editing, any other value for a new sentence; it is compared with equals, so
     * the extra must be present.
     */
    private String editFrom;
    /**
     * Set only in edit mode; it is 0 when the caller passed no id.
     */
    private Long contentId;
    /**
     * Filled by loadContent in edit mode; saveContent updates this same instance, so its stored id
     * is kept and the existing row is changed.
     */
    private MyContent myContent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_edit_my_content);

        handleEmptyIntent();
        editFrom = getIntent().getStringExtra("INTENT_IN_EDIT_CONTENT_FROM");
        if (editFrom.equals("edit")) {
            contentId = getIntent().getLongExtra("INTENT_CONTENT_ID", 0);
        }

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton = findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveContent();
            }
        });

        contentEdit = findViewById(R.id.content_edit);
        // Focusing the box before forcing the soft keyboard open lets the user type without
        // tapping first.
        contentEdit.setFocusable(true);
        contentEdit.requestFocus();


        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // Loading starts only after contentEdit is bound, because the foreground step writes into
        // it.
        if (editFrom.equals("edit")) {
            loadContent();
        }
    }

    private void loadContent() {
        // AsyncRunner takes a background task and a foreground task; the second one reads
        // myContent, which the first one assigns from the database.
        AsyncRunner.execute(this,
                new AsyncTask() {
                    @Override
                    public void run() {
                        //后台操作
                        myContent = MyContent.getMyContentById(contentId);
                    }
                },
                new AsyncTask() {
                    @Override
                    public void run() {
                        //前台操作
                        contentEdit.setText(myContent.getContent());
                        // Puts the cursor after the last character, e.g. a 12-character sentence
                        // gives selection 12.
                        contentEdit.setSelection(myContent.getContent().length());
                    }
                });
    }

    private void saveContent() {
        // Ignores taps that fall inside ActivityUtils' fast-click window, so one burst of taps
        // saves only one record.
        if (ActivityUtils.isFastClick()) {
            return;
        }

        ActivityUtils.hideKeyboard(this);

        // Because the text is trimmed, input made only of spaces or newlines counts as empty.
        String content = contentEdit.getText().toString().trim();
        if (content.length() == 0) {
            ToastUtils.showShort("句子内容不能为空");
            return;
        }

        // Edit mode reuses the loaded object, so saveMyContent writes back to its existing row
        // instead of adding one.
        if (editFrom.equals("edit")) {
            myContent.setContent(content);
            myContent.saveMyContent();
            // Only edit mode posts this event, which ContentDetailActivity handles by re-reading
            // the sentence.
            EventBus.getDefault().post(new UpdateMyContentDetailEvent());
        }else {
            trackEvent("um_event_write", null);

            MyContent newMyContent = new MyContent();
            newMyContent.setContent(content);
            newMyContent.saveMyContent();
        }

        // Posted in both modes so the sentence list reloads with the new or changed entry.
        EventBus.getDefault().post(new UpdateMyContentListEvent());

        ToastUtils.showShort("保存成功");
        finish();
    }
}
