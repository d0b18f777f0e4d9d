/*
 * Lists the user's saved favorites as a vertical list of their text, loaded from the database off
 * the main thread. When the list is empty, two empty-state texts are shown instead. Tapping an
 * entry opens its detail screen by content id. The list reloads fully whenever an
 * UpdateCollectListEvent is posted; the event is delivered on the main thread after onCreateView
 * registers with EventBus.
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

import app.util.AsyncRunner;
import app.util.AsyncTask;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalreno.juzi.R;
import com.dalreno.juzi.data.model.db.MyCollect;
import com.dalreno.juzi.data.model.event.UpdateCollectListEvent;
import com.dalreno.juzi.ui.activity.ContentDetailActivity;
import com.dalreno.juzi.ui.activity.SearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import common.ui.base.BaseFragment;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收藏列表
 */
public class FavoriteFragment extends BaseFragment {

    public View rootView;

    public BaseQuickAdapter<MyCollect, BaseViewHolder> adapter;
    public RecyclerView recyclerView;
    /**
     * The adapter is built on this list, so reloads must refill it, not replace it.
     */
    public List<MyCollect> collects = new ArrayList<>();

    public ImageView searchButton;

    public TextView emptyTitle;
    public TextView emptyHint;

    public FavoriteFragment() {}

    // 加载收藏
    public final void loadCollects() {
         // Written by the query task and read by the update task, which copies it into collects.
         final List<MyCollect> loaded = new ArrayList<>();
         AsyncRunner.execute(
        (AppCompatActivity) getActivity(),
                new AsyncTask() {
                    @Override
                    public void run() {
                        loaded.addAll(MyCollect.queryAll());
                    }
                },
                new AsyncTask() {
                    @Override
                    public void run() {
                        // collects is the adapter's own list, so it is refilled in place, on the
                        // main thread, and never reassigned.
                        collects.clear();
                        collects.addAll(loaded);
                        adapter.notifyDataSetChanged();
                        // Until the first load finishes, the empty texts keep whatever visibility
                        // the layout gives them.
                        if(collects.size() == 0) {
                            emptyTitle.setVisibility(View.VISIBLE);
                            emptyHint.setVisibility(View.VISIBLE);
                        } else {
                            emptyTitle.setVisibility(View.GONE);
                            emptyHint.setVisibility(View.GONE);
                        }
                    }
                }
        );
    }

    public final void initViews() {

        emptyTitle = rootView.findViewById(R.id.txt_collect_empty_1);
        emptyHint = rootView.findViewById(R.id.txt_collect_empty_2);

        searchButton = rootView.findViewById(R.id.search_btn_collect);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                // Tells SearchActivity the search was opened from the favorites screen.
                intent.putExtra("INTENT_IN_SEARCH_FROM", "INTENT_IN_SEARCH_FROM_COLLECT");
                startActivity(intent);
            }
        });

        recyclerView = rootView.findViewById(R.id.recycler_view);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // adapter
        adapter = new BaseQuickAdapter<MyCollect, BaseViewHolder>(R.layout.my_collect_item, collects) {
            @Override
            public void convert(BaseViewHolder helper, MyCollect item) {
                // Only the saved content text is bound; other MyCollect fields are not shown.
                helper.setText(R.id.content, item.getContent());
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                MyCollect myCollect = collects.get(position);
                Long contentId = myCollect.getContentId();

                Intent intent = new Intent(getActivity(), ContentDetailActivity.class);
                // contentId is a boxed Long, so Java picks the Serializable overload of putExtra
                // without unboxing, and a null id is stored as null rather than throwing.
                intent.putExtra("INTENT_CONTENT_ID", contentId);
                intent.putExtra("INTENT_IN_CONTENT_DETAIL_FROM", "INTENT_IN_CONTENT_DETAIL_FROM_CONTENT");
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        initViews();
        loadCollects();

        // 注册事件
        EventBus.getDefault().register(this);

        return rootView;
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread. Each event runs a full reload and refresh,
     * not an incremental update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateCollectListEvent event) {
        loadCollects();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 加载 Banner
        getAdManager().showBanner("ad_banner_favorite", rootView.findViewById(R.id.flAd));
    }
}
