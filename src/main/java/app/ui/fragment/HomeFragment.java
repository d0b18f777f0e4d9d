/*
 * Shows a daily list of 20 quote rows, each a stored Content paired with an image from
 * assets/my_images, and inserts feed ads into the list as the user scrolls. The first load on a
 * new date picks 20 random content ids and 20 random image names and stores them as JSON in
 * SpUtils. Every load then reads them back, so the list stays the same for the rest of that day.
 * MainContentAdapter shares contentList and receives this fragment, whose bindItem and bindAd fill
 * the content and ad rows. Collect toggles are written to MyCollect and announced with an
 * UpdateCollectListEvent.
 */
package app.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.SpUtils;
import app.ui.adapter.MainContentAdapter;
import app.util.ActivityUtils;
import app.util.AsyncRunner;
import app.util.AsyncTask;

import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalreno.juzi.R;
import com.dalreno.juzi.data.model.MainContent;
import com.dalreno.juzi.data.model.db.Content;
import com.dalreno.juzi.data.model.db.MyCollect;
import com.dalreno.juzi.data.model.event.UpdateCollectListEvent;
import com.dalreno.juzi.ui.activity.EditShareActivity;
import com.dalreno.juzi.ui.activity.MainActivity;

import common.ad.AdData;
import common.ad.AdLoadCallback;
import common.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private MainContentAdapter adapter;
    /**
     * The adapter holds this same list object, so every change is made here in place and then
     * followed by a notify call.
     */
    private List<MainContent> contentList = new ArrayList<>();
    /**
     * Maps a trigger position to whether it has already loaded an ad. It is reset to false each
     * time the view is created.
     */
    private Map<Integer, Boolean> adShown = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_content_layout, container, false);
        initRecyclerView();
        loadContents();
        return rootView;
    }

    private void loadContents() {
        // The list stays empty from this point until the main-thread task copies in the loaded
        // rows.
        contentList.clear();
        // Rows are gathered off the main thread and handed to the adapter's list on it.
        final List<MainContent> loaded = new ArrayList<>();
        AsyncRunner.execute((AppCompatActivity) getActivity(), new AsyncTask() {
            @Override
            public void run() {
                try {
                    String today = ActivityUtils.formatDate(System.currentTimeMillis());
                    String dayInfo = SpUtils.getInstance().getString("KEY_DAY_INFO");
                    // The cache is rebuilt whenever the stored day differs from today's formatted
                    // date, so the first load of each day picks a new set.
                    if (dayInfo.isEmpty() || !dayInfo.equals(today)) {
                        // The date is stored before the new ids and images. If a later step
                        // throws, the rest of today's loads use whatever ids and images were
                        // stored before.
                        SpUtils.putString("KEY_DAY_INFO", today);
                        //每日更新缓存中的数据
                        List<Content> randomContents = Content.randomGetContentList(20);
                        List<Long> randomIds = new ArrayList<>();
                        for (Content content : randomContents) {
                            randomIds.add(content.getId());
                        }
                        String idsStr = GsonUtils.toJson(randomIds);
                        String[] assetImages = getActivity().getAssets().list("my_images");
                        String[] randomImages = ActivityUtils.randomPick(assetImages, 20);
                        String idImagesStr = GsonUtils.toJson(randomImages);
                        SpUtils.putString("KEY_MAIN_IMAGE_NAMES", idImagesStr);
                        SpUtils.putString("KEY_MAIN_CONTENT_IDS", idsStr);
                    }
                    // Both lists are read back from SpUtils on every load, whether or not they
                    // were just rebuilt.
                    List<Long> contentIds = GsonUtils.fromJson(SpUtils.getInstance().getString("KEY_MAIN_CONTENT_IDS"), new TypeToken<List<Long>>() {
                    }.getType());
                    List<String> imageNames = GsonUtils.fromJson(SpUtils.getInstance().getString("KEY_MAIN_IMAGE_NAMES"), new TypeToken<List<String>>() {
                    }.getType());
                    List<Content> contents = Content.getContentListByIds(contentIds);
                    // Content i is paired with image i. If there are fewer than 20 of either, get
                    // throws, the catch shows a toast, and the rows added so far are still
                    // shown.
                    for (int index = 0; index < 20; index++) {
                        // The collected flag is read once at load time, so changes made on other
                        // screens show only after the next load.
                        boolean isCollect = MyCollect.isCollect(contents.get(index).getId());
                        loaded.add(new MainContent(imageNames.get(index), contents.get(index), isCollect, MainContent.TYPE_CONTENT));
                    }
                } catch (Exception e) {
                    ToastUtils.showShort("数据加载失败");
                }
            }
        }, new AsyncTask() {
            @Override
            public void run() {
                contentList.addAll(loaded);
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MainContentAdapter(contentList, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseAdapter, @NonNull View view, int position) {
                TextView content = view.findViewById(R.id.content);
                MainContent mainContent = contentList.get(position);
                // Clicks on ad rows do nothing.
                if (mainContent.getType() == MainContent.TYPE_CONTENT) {
                    Intent intent = new Intent(getActivity(), EditShareActivity.class);
                    intent.putExtra("EXTRA_SHARE_CONTENT_TEXT", mainContent.getContent().getContent());
                    intent.putExtra("EXTRA_SHARE_FROM", "EXTRA_SHARE_FROM_MAIN");
                    intent.putExtra("EXTRA_SHARE_MAIN_IMAGE_NAME", mainContent.getImageName());
                    // The text size in pixels and the laid-out width and height of the row's text
                    // are sent along with the text and the image name.
                    Layout layout = content.getLayout();
                    intent.putExtra("EXTRA_SHARE_TEXT_SIZE", content.getPaint().getTextSize());
                    intent.putExtra("EXTRA_SHARE_TEXT_WIDTH", layout.getWidth());
                    intent.putExtra("EXTRA_SHARE_TEXT_HEIGHT", layout.getHeight());
                    startActivity(intent);
                }
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Only the first adapter position gets the 26dp top gap.
                if (pos == 0) {
                    outRect.top = ActivityUtils.dp2px(getContext(), 26);
                }
            }
        });

        // Positions that load a feed ad once when they first become the last visible item
        adShown.put(3, false);
        adShown.put(8, false);
        adShown.put(13, false);
        adShown.put(18, false);
        // Keys are 5 apart, from 3 to 23. With 20 content rows (positions 0 to 19), position 23
        // exists only after the earlier four ads have been inserted and the list has grown to 24
        // rows.
        adShown.put(23, false);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // When nothing is visible this returns -1, which is not a key and is ignored.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (adShown.containsKey(lastVisibleItemPosition) && !adShown.get(lastVisibleItemPosition)) {
                    // The position is marked before the request, so later scroll events do not
                    // request again while it is pending. A load that returns no ad is not retried.
                    adShown.put(lastVisibleItemPosition, true);
                    loadAd(lastVisibleItemPosition);
                }
            }
        });

    }

    /**
     * Requests one feed ad and, if it arrives, inserts it just after the trigger position. For
     * example, a trigger at 3 puts the ad at 4 and moves the content row that was at 4 down to 5.
     * Later keys therefore count positions in the list that already holds earlier ads.
     */
    private void loadAd(int position) {
        getAdManager().loadFeedAds("ad_stream_homepage", 1, new AdLoadCallback() {
            @Override
            public void onAdsLoaded(boolean isReady, List<AdData> list) {
                if (!isReady || list == null || list.size() == 0) {
                    return;
                }
                AdData ad = list.get(0);
                contentList.add(position + 1, new MainContent(ad, MainContent.TYPE_AD));
                // The whole list is rebound, because every row after the insertion point has
                // shifted by one.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds one content row: the asset image, the text and a collect icon chosen by the item's
     * flag. The click listeners capture this item and holder, so they act on whatever the row
     * holds when it was last bound.
     */
    public void bindItem(BaseViewHolder holder, MainContent item) {
        final Content content = item.getContent();
        ImageView mainImage = holder.getView(R.id.main_image);
        TextView contentText = holder.getView(R.id.content);
        ImageView copy = holder.getView(R.id.btn_copy);
        ImageView collect = holder.getView(R.id.btn_collect);
        ImageView share = holder.getView(R.id.btn_share);
        Glide.with(this).load("file:///android_asset/my_images/" + item.getImageName()).into(mainImage);
        contentText.setText(content.getContent());
        if (item.isCollect()) {
            collect.setImageResource(R.drawable.ic_collect_main);
        } else {
            collect.setImageResource(R.drawable.ic_uncollect_main);
        }

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).trackEvent("um_event_copy_text", null);
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("label", content.getContent());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(clipData);
                ToastUtils.showShort("复制成功");
            }
        });
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the in-memory flag and the MyCollect record together, then rebinds the row
                // at its current layout position so the icon matches the new state.
                if (item.isCollect()) {
                    item.setCollect(false);
                    MyCollect.deleteCollectByContentId(content.getId());
                    ToastUtils.showShort("取消收藏");
                } else {
                    ((MainActivity) getActivity()).trackEvent("um_event_click_favorite", null);
                    item.setCollect(true);
                    MyCollect myCollect = new MyCollect();
                    myCollect.setContentId(content.getId());
                    myCollect.setContent(content.getContent());
                    myCollect.insertCollect();
                    ToastUtils.showShort("收藏成功");
                }
                adapter.notifyItemChanged(holder.getLayoutPosition());
                //通知收藏界面刷新列表
                EventBus.getDefault().post(new UpdateCollectListEvent());
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).trackEvent("um_event_click_share", null);
                Intent intent = new Intent(getActivity(), EditShareActivity.class);
                intent.putExtra("EXTRA_SHARE_CONTENT_TEXT", content.getContent());
                intent.putExtra("EXTRA_SHARE_FROM", "EXTRA_SHARE_FROM_MAIN");
                intent.putExtra("EXTRA_SHARE_MAIN_IMAGE_NAME", item.getImageName());
                // Sends the same extras as a row click, measured from this row's text view.
                Layout layout = contentText.getLayout();
                intent.putExtra("EXTRA_SHARE_TEXT_SIZE", contentText.getPaint().getTextSize());
                intent.putExtra("EXTRA_SHARE_TEXT_WIDTH", layout.getWidth());
                intent.putExtra("EXTRA_SHARE_TEXT_HEIGHT", layout.getHeight());
                startActivity(intent);
            }
        });
    }

    /**
     * The ad object renders itself into the row's container.
     */
    public void bindAd(final BaseViewHolder holder, MainContent item) {
        ViewGroup adLayout = holder.getView(R.id.ad_container);
        final AdData ad = item.getAd();
        ad.render(adLayout);
    }


}
