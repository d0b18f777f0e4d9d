/*
 * Lists the user's own MyContent entries with their update time and reloads the list whenever an
 * UpdateMyContentListEvent is posted. A load reads MyContent.getMyContentList in a background
 * task, then, on the main thread, swaps the result into contentList, which the adapter shares.
 * After each swap the title and count views are shown only when the list is empty. The search and
 * add buttons open their screens, a row tap opens the entry's detail by id, and a banner ad is
 * shown once the view exists.
 */
package app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ActivityUtils;
import app.util.AsyncRunner;
import app.util.AsyncTask;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalreno.juzi.R;
import com.dalreno.juzi.data.model.db.MyContent;
import com.dalreno.juzi.data.model.event.UpdateMyContentListEvent;
import com.dalreno.juzi.ui.activity.AddMyContentActivity;
import com.dalreno.juzi.ui.activity.ContentDetailActivity;
import com.dalreno.juzi.ui.activity.SearchActivity;

import common.ui.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class MyContentFragment extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private ImageView addButton, searchButton;
    private BaseQuickAdapter<MyContent, BaseViewHolder> adapter;
    /**
     * This is the adapter's data list, so it is only changed in place, never replaced.
     */
    private List<MyContent> contentList = new ArrayList<>();
    private TextView titleView, countView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_content_layout, container, false);
        initViews();
        loadContents();
        // Registration comes after the views and adapter exist, so an event delivered at once can
        // reload safely.
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void loadContents() {
        // Each load gathers into its own list, so overlapping loads do not mix results. The last
        // main-thread task to run decides what is shown.
        final List<MyContent> loaded = new ArrayList<>();
        AsyncRunner.execute((AppCompatActivity) getActivity(), new AsyncTask() {
            @Override
            public void run() {
                loaded.addAll(MyContent.getMyContentList());
            }
        }, new AsyncTask() {
            @Override
            public void run() {
                // Clear and refill happen in the same main-thread task, so the list is never left
                // half filled between them.
                contentList.clear();
                contentList.addAll(loaded);
                adapter.notifyDataSetChanged();
                // Empty-state views are only visible while the list is empty
                if (contentList.size() == 0) {
                    titleView.setVisibility(View.VISIBLE);
                    countView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                    countView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initViews() {
        titleView = rootView.findViewById(R.id.title);
        countView = rootView.findViewById(R.id.count);
        searchButton = rootView.findViewById(R.id.search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The extra marks this screen as the place the search was opened from.
                intent.putExtra("INTENT_IN_SEARCH_FROM", "INTENT_IN_SEARCH_FROM_MYCONTENT");
                startActivity(intent);
            }
        });
        addButton = rootView.findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddMyContentActivity.class);
                // The extra marks the editor as opened to add a new entry.
                intent.putExtra("INTENT_IN_EDIT_CONTENT_FROM", "add");
                startActivity(intent);
            }
        });
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseQuickAdapter<MyContent, BaseViewHolder>(R.layout.item_my_content_layout, contentList) {
            @Override
            public void convert(BaseViewHolder holder, final MyContent item) {
                holder.setText(R.id.content, item.getContent());
                // The stored update timestamp is shown through ActivityUtils.formatTime.
                holder.setText(R.id.update_time, ActivityUtils.formatTime(item.getUpdateTs()));
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseAdapter, @NonNull View view, int position) {
                // No header is added to this adapter, so the click position indexes contentList
                // directly.
                MyContent myContent = contentList.get(position);
                Long contentId = myContent.getId();
                Intent intent = new Intent(getActivity(), ContentDetailActivity.class);
                intent.putExtra("INTENT_CONTENT_ID", contentId);
                intent.putExtra("INTENT_IN_CONTENT_DETAIL_FROM", "INTENT_IN_CONTENT_DETAIL_FROM_MY_CONTENT");
                startActivity(intent);
            }
        });
    }

    /**
     * MAIN delivery means the reload always starts from the main thread, whichever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateMyContentListEvent event) {
        loadContents();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the same view passed in here, so the banner goes into this layout's ad
        // container.
        getAdManager().showBanner("ad_banner_write", rootView.findViewById(R.id.ad_container));
    }
}
