/*
 * Shows a follow-up page for the book passed in under "bean", with share buttons, award and
 * recommend actions, and a grid of more books. setRootView reads the book and builds the share web
 * object. doSomethingOnCreate wires the buttons and starts getMoreBook, which fills the grid.
 * Every share button uses the same web object and shareListener. After a successful share by a
 * logged-in user, the listener reports a platform-specific code through PublicApiUtils.
 */
package com.bratalix.plamreading.activity.book;

import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.MainActivity;
import com.bratalix.plamreading.activity.personal.PostRecommendActivity;
import com.bratalix.plamreading.adapter.BookCityGvAdapter;
import com.bratalix.plamreading.custom_views.ScrollGridView;
import com.bratalix.plamreading.entity.BookDetailsEntity;
import com.bratalix.plamreading.entity.LastChapterEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 全本等最佳阅读之后的显示界面
 */

public class MoreBooksActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Set in setRootView from mMap and read by every later method for the id, title, picture and
     * end flag.
     */
    private BookDetailsEntity.ResultBean.BookInfoBean mBookInfoBean;
    private ScrollGridView mScrollGridView;

    private UMWeb web;
    /**
     * Shows a toast for every outcome. Only onResult makes a further call, and only when a user is
     * logged in.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showToast("分享成功");
            if (Constants.isLogin()) {
                // These are independent ifs on the platform that finished sharing, so at most one
                // httpShareForCounpon call fires, each with its own fixed code string. A platform
                // not listed sends nothing.
                if (SHARE_MEDIA.WEIXIN_CIRCLE == platform.toSnsPlatform().mPlatform) {
                    PublicApiUtils.httpShareForCounpon(MoreBooksActivity.this, "1");
                }
                if (SHARE_MEDIA.QZONE == platform.toSnsPlatform().mPlatform) {
                    PublicApiUtils.httpShareForCounpon(MoreBooksActivity.this, "5");
                }
                if (SHARE_MEDIA.QQ == platform.toSnsPlatform().mPlatform) {
                    PublicApiUtils.httpShareForCounpon(MoreBooksActivity.this, "3");
                }
                if (SHARE_MEDIA.WEIXIN == platform.toSnsPlatform().mPlatform) {
                    PublicApiUtils.httpShareForCounpon(MoreBooksActivity.this, "2");
                }
                if (SHARE_MEDIA.SINA == platform.toSnsPlatform().mPlatform) {
                    PublicApiUtils.httpShareForCounpon(MoreBooksActivity.this, "4");
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast("取消分享");

        }
    };


    @Override
    public void setRootView() {
        initRootView(R.layout.activity_more_books);
        // The cast assumes the caller stored a BookDetailsEntity.ResultBean.BookInfoBean under
        // "bean"; any other type there fails with ClassCastException.
        mBookInfoBean = (BookDetailsEntity.ResultBean.BookInfoBean) mMap.get("bean");
        String url;
        // The share link is the book id followed by a u parameter: a logged-in user's id goes into
        // u, and when logged out u is left empty.
        if (Constants.isLogin()) {
            url = "https://share.novel-app.example/hi/" + mBookInfoBean.getId() + "?u=" + Constants.UserInfo.getResult().getId();
        } else {
            url = "https://share.novel-app.example/hi/" + mBookInfoBean.getId() + "?u=";
        }
        String title = mBookInfoBean.getTitle();

        String description;
        description = "我正在【看书小说App】看《" + mBookInfoBean.getTitle() + "》 推荐给你...";
        // The share thumbnail is built from the book's picture address.
        UMImage thumb = new UMImage(getSoftReferenceContext(), mBookInfoBean.getPic());
        web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        web.setThumb(thumb);

    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        // The event is posted on the default EventBus before navigating to MainActivity, so
        // subscribers receive it before the switch starts.
        mActionRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent(34));
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MainActivity.class);
            }
        });
        findViewById(R.id.award).setOnClickListener(this);
        findViewById(R.id.recommend).setOnClickListener(this);
        TextView act_title = (TextView) findViewById(R.id.activity_title);
        // Only an end flag of "1" replaces the heading text; any other value keeps the layout's
        // own text.
        if (mBookInfoBean.getEnd().equals("1")) {

            act_title.setText("恭喜你！又读完一本！");
        }
        mScrollGridView = (ScrollGridView) findViewById(R.id.other_books_gv);
        // Turning off focus keeps the grid from taking focus inside the scrolling layout.
        mScrollGridView.setFocusable(false);
        mScrollGridView.setFocusableInTouchMode(false);
        mScrollGridView.setHorizontalSpacing(Constants.GridSpacing);

        findViewById(R.id.share_pyq).setOnClickListener(this);
        findViewById(R.id.share_wx).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qz).setOnClickListener(this);
        findViewById(R.id.share_wb).setOnClickListener(this);
        getMoreBook();
    }

    @Override
    public void doSomethingOnResume() {
        // The title and right icon are set on every resume rather than once on create.
        setTitle(mBookInfoBean.getTitle());
        isShowRightIv(true);
        mActionRightIv.setImageResource(R.drawable.function_book_case);
    }

    @Override
    public void reLoadData() {
    }

    private void getMoreBook() {
        // The same timestamp feeds both key and verify, and bid carries the current book id.
        String time = NetParams.getProofReadingTime();
        Map<String, String> map = NetParams.getMap();
        map.put("key", NetParams.getKey(time));
        map.put("verify", time);
        map.put("bid", mBookInfoBean.getId());
        map = CheckParams.checkNull(map);
        LogUtils.e("https://api.novel-app.example/chapter_last.php");
        LogUtils.e(map);
        OkHttpUtils.post().url("https://api.novel-app.example/chapter_last.php").params(map).build()
                .execute(new EntityCallback<LastChapterEntity>(new JsonGenericsSerializable()) {
                    // Errors are ignored, so the grid simply stays without an adapter.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(LastChapterEntity response, int id) {
                        // A null response or a non-success status leaves the grid empty with no
                        // retry shown.
                        if (response == null) {
                            return;
                        }
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            // Each successful response builds a new adapter from the result list
                            // and replaces any earlier one.
                            BookCityGvAdapter bookCityGvAdapter = new BookCityGvAdapter(getSoftReferenceContext(), 0, response.getResult());
                            mScrollGridView.setAdapter(bookCityGvAdapter);
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // The tapped view is passed to setViewNotDoubleClick before the switch dispatches on its
        // id.
        ViewsUtils.setViewNotDoubleClick(v);

        // The five share cases differ only in platform; each one reuses the web object from
        // setRootView and the same listener.
        switch (v.getId()) {
            case R.id.share_pyq://朋友圈分享
                new ShareAction(this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).share();
                break;
            case R.id.share_wx://微信分享
                new ShareAction(this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener).share();
                break;
            case R.id.share_qq://qq分享
                new ShareAction(this).withMedia(web).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener).share();
                break;
            case R.id.share_qz://qq空间分享
                new ShareAction(this).withMedia(web).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener).share();
                break;
            case R.id.share_wb://微博分享
                new ShareAction(this).withMedia(web).setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener).share();
                break;
            case R.id.award:
                // The shared map is cleared before the whole book bean is stored under
                // AwardActivity.MapKey, so no stale keys reach AwardActivity.
                MapUtils.clean();
                MapUtils.getMap().put(AwardActivity.MapKey, mBookInfoBean);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AwardActivity.class, MapUtils.getMap());
                break;
            case R.id.recommend://我要推荐
                // Only the book id is passed here, under the same "book_id" key that the
                // hot-search list uses for BookDetailActivity.
                MapUtils.clean();
                MapUtils.getMap().put("book_id", mBookInfoBean.getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), PostRecommendActivity.class, MapUtils.getMap());
                break;
        }
    }
}
