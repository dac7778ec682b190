/*
 * Shows the detail page of one book list. On create it builds a full-screen layout with a header
 * view above a list. It hides the list and the blurred background, then posts a request for the
 * list whose id came in through mMap. A success status fills the shared item list and reveals the
 * views. It then writes the title, intro and tag chips into the header, loads up to four cover
 * thumbnails, and uses the first cover, blurred, as the page background while tinting the title
 * and back icon from its palette. Failures show the retry view, and reLoadData repeats the same
 * request.
 */
package com.bratalix.plamreading.activity.book;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.TypeFreeLvAdapter;
import com.bratalix.plamreading.custom_views.FlowLayout;
import com.bratalix.plamreading.entity.BookListItemBean;
import com.bratalix.plamreading.entity.TopicListEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.ColorUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.FastBlurUtil;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.StatusBarCompat;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BookListDetailActivity extends BaseActivity {


    private ListView mListView;
    /**
     * Read once at creation from mMap, which the row click handler later clears and refills, so
     * every retry reuses this stored value rather than the map.
     */
    private String book_list_id;
    private View mHeadView;
    private TypeFreeLvAdapter mTypeFreeLvAdapter;
    /**
     * Shared by reference with the adapter, so clearing and refilling it and then calling
     * notifyDataSetChanged is how the rows are updated.
     */
    private List<BookListItemBean> mBookListItemBeans = new ArrayList<>();
    /**
     * The four thumbnail views stay null until initHeadView looks them up from the header, so
     * refreshViews calls initHeadView before loading any covers into them.
     */
    private ImageView mPic1, mPic2, mPic3, mPic4, mBgIv;
    private View statusView;
    private RelativeLayout actionBarView;

    /**
     * True shows the background image and list and makes the status strip and action bar
     * transparent so the blurred cover shows through. False hides both and paints the bars white,
     * which is the state while data is loading.
     */
    private void initViewVisibility(boolean flag) {
        if (flag) {
            mBgIv.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            statusView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            actionBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        } else {
            mBgIv.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            statusView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            actionBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_topic_list);
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        isShowActionBar(false);
        book_list_id = (String) mMap.get("id");
        AppUtils.fullScreen(this);
        AppUtils.setStatusBarMode(this, false);
        mBgIv = (ImageView) findViewById(R.id.bg_iv);

        statusView = findViewById(R.id.status_view);
        // The cast assumes the status strip sits in a LinearLayout; its height is set to the
        // system status bar height so content starts below the bar once the window is full screen.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusView.getLayoutParams();
        layoutParams.height = StatusBarCompat.getStatusBarHeight(this);
        statusView.setLayoutParams(layoutParams);

        actionBarView = (RelativeLayout) findViewById(R.id.custom_action_bar_1);
        actionBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        mActionBarTitleTv = (TextView) findViewById(R.id.custom_title);
        setBackView(R.id.custom_back);
        mListView = (ListView) findViewById(R.id.topic_list_lv);
        mHeadView = View.inflate(this, R.layout.topic_list_lv_head_layout, null);
        // The header is added before setAdapter because older platform versions throw if a header
        // is added after the adapter is set.
        mListView.addHeaderView(mHeadView);
        mTypeFreeLvAdapter = new TypeFreeLvAdapter(this, 0, mBookListItemBeans);
        mTypeFreeLvAdapter.setTopicLv(true);
        mListView.setAdapter(mTypeFreeLvAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position == 0) return;
                // The header takes list position 0, so a tapped position maps to item index
                // position - 1; tapping the third row (position 3) opens item 2. The map is
                // cleared so only book_id is passed on.
                mMap.clear();
                mMap.put("book_id", mBookListItemBeans.get(position - 1).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookDetailActivity.class, mMap);
            }
        });
        // Start hidden with white bars until the response arrives.
        initViewVisibility(false);
        getTopicList();
    }

    @Override
    public void reLoadData() {
        getTopicList();
    }

    private void getTopicList() {
        // The request is signed: the time value is sent as "verify" and a key derived from it by
        // NetParams.getKey is sent as "key".
        String t = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(t);
        Map<String, String> map = NetParams.getMap();
        map.put("source", "10000");
        map.put("verify", t);
        map.put("key", key);
        map.put("type", "bl");
        map.put("id", book_list_id);
        map.put("sex_channel", Constants.sex);
        Map<String, String> pp = CheckParams.checkNull(map);
        LogUtils.d("https://az.reader.example/booklist_cont.php");
        LogUtils.d(pp);
        OkHttpUtils
                .post()
                .url("https://az.reader.example/booklist_cont.php")
                .params(pp)
                .build()
                .execute(new EntityCallback<TopicListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(TopicListEntity response, int id) {
                        // A null result shows the retry view.
                        if (response == null) {
                            showReDoView();
                            return;
                        }
                        // If the activity was destroyed while the request was in flight, no views
                        // are touched.
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // Any status other than the success code shows the retry view instead of
                        // the page.
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            refreshViews(response);
                        } else {
                            showReDoView();
                        }
                    }
                });
    }

    private void refreshViews(TopicListEntity response) {
        mBookListItemBeans.clear();
        // A null book list leaves the list empty; adding an empty list changes nothing.
        if (response.getResult().getBook_list() == null) {
            mBookListItemBeans.addAll(new ArrayList<BookListItemBean>());
        } else {
            mBookListItemBeans.addAll(response.getResult().getBook_list());
        }

        mTypeFreeLvAdapter.notifyDataSetChanged();
        initViewVisibility(true);
        mActionBarTitleTv.setText(response.getResult().getTitle());
        //head_view
        initHeadView(response.getResult());
        if (response.getResult().getBook_list() != null && !response.getResult().getBook_list().isEmpty()) {
            // The thumbnail count is the smaller of 4 and the list size. With 2 books only pic_1
            // and pic_2 get images, and pic_3 and pic_4 keep whatever they held before. Items that
            // are null or have an empty pic are skipped, leaving their slot untouched.
            int length = 4;
            ImageView[] ivs = new ImageView[]{mPic1, mPic2, mPic3, mPic4};
            if (response.getResult().getBook_list().size() <= 4) {
                length = response.getResult().getBook_list().size();
            }
            for (int i = 0; i < length; i++) {
                BookListItemBean item = response.getResult().getBook_list().get(i);
                if (item != null && !TextUtils.isEmpty(item.getPic())) {
                    ImageByGlide.setImage(this, item.getPic(), ivs[i]);
                }
            }
        }

        if (response.getResult().getBook_list() != null && !response.getResult().getBook_list().isEmpty()) {
            // The first book's cover is loaded as a full-size bitmap and drives the background and
            // the action bar colours.
            Glide.with(this).load(response.getResult().getBook_list().get(0).getPic()).asBitmap().cacheDecoder(null).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    mBgIv.setImageBitmap(FastBlurUtil.doBlur(resource, 20, true));
                    // Palette.generate here samples up to 24 colours. Only when a vibrant swatch
                    // exists are the title and back icon recoloured, using ColorUtils.getFanColor
                    // of that colour; otherwise they keep their current colours.
                    Palette palette = Palette.generate(resource, 24);
                    if (palette.getVibrantSwatch() != null) {
                        int theColor = ColorUtils.getFanColor(palette.getVibrantColor(0));
                        mActionBarTitleTv.setTextColor(theColor);
                        mActionBarBackIv.setImageDrawable(ViewsUtils.changeDrawableColor(mActionBarBackIv.getDrawable(), theColor));
                    }
                }
            });
        }
    }

    /**
     * Fills the header from the result: title, intro, and one clickable chip per comma-separated
     * tag. The chips are added to the FlowLayout on each call.
     */
    private void initHeadView(TopicListEntity.ResultBean resultBean) {
        TextView mTopicTitleTv = (TextView) mHeadView.findViewById(R.id.topic_title_tv);
        TextView mTopicIntroTv = (TextView) mHeadView.findViewById(R.id.topic_intro_tv);
        FlowLayout mTagsLayout = (FlowLayout) mHeadView.findViewById(R.id.topic_tags_layout);
        mTopicTitleTv.setText(resultBean.getTitle());
        mTopicIntroTv.setText(resultBean.getIntro());
        String tags = resultBean.getTag();
        if (!TextUtils.isEmpty(tags)) {
            // String.split drops trailing empty parts, so "a,b," gives 2 chips and "a,,b" gives 3
            // with an empty middle chip. A bare "," gives an empty array, which the length check
            // below skips.
            String[] tagsStrs = tags.split(",");
            if (tagsStrs.length > 0) {
                for (final String tagStr : tagsStrs) {
                    TextView textView = new TextView(this);
                    textView.setTextSize(12f);
                    textView.setText(tagStr);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.md_grey_800));
                    // Padding, margins and corner radius are in raw pixels, not dp. The stroke
                    // width is half of 1dp in pixels using integer division, so a 1dp value of 3px
                    // gives a 1px border.
                    textView.setPadding(25, 5, 25, 5);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(8);
                    drawable.setStroke(DpiUtils.dipTopx(1) / 2, ContextCompat.getColor(this, R.color.md_grey_800));
                    textView.setBackground(drawable);
                    ViewGroup.MarginLayoutParams layout = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    layout.setMargins(5, 5, 10, 5);
                    mTagsLayout.addView(textView, layout);
                    // 设置监听
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewsUtils.setViewNotDoubleClick(v);
                            // The shared MapUtils map is cleaned first so no earlier entries reach
                            // the next screen. The tag is sent both as the display name and as the
                            // keyword, with type "1".
                            MapUtils.clean();
                            MapUtils.getMap().put("type", "1");
                            MapUtils.getMap().put("typename", tagStr);
                            MapUtils.getMap().put("kw", tagStr);
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ClassifyListForTypesOrTagsActivity.class, MapUtils.getMap());
                        }
                    });
                }
            }
        }
        // The thumbnail references are looked up on each call; refreshViews relies on this
        // happening before its cover loop.
        mPic1 = (ImageView) mHeadView.findViewById(R.id.pic_1);
        mPic2 = (ImageView) mHeadView.findViewById(R.id.pic_2);
        mPic3 = (ImageView) mHeadView.findViewById(R.id.pic_3);
        mPic4 = (ImageView) mHeadView.findViewById(R.id.pic_4);
    }

    @Override
    public void doSomethingOnResume() {

    }


}
