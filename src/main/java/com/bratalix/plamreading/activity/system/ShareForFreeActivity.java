/*
 * Shows a grid of books fetched from the xsFree endpoint for a channel, "1" or "2", which is
 * switched through a SexChoiceDialog opened from the action-bar text. The adapter draws per-item
 * countdowns that a Handler loop refreshes once a second from the shared nowTime clock. Tapping a
 * cell opens BookDetailActivity, while the adapter's own item callback opens a share panel. After
 * a successful share by a logged-in user, the share endpoint is posted and the list is fetched
 * again. onActivityResult forwards results to UMShareAPI so the share callbacks can fire.
 */
package com.bratalix.plamreading.activity.system;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.adapter.ShareForFreeGvAdapter;
import com.bratalix.plamreading.custom_views.SexChoiceDialog;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.entity.ShareForFreeEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.OnItemClickListener;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 分享领阅读
 */
public class ShareForFreeActivity extends BaseActivity {
    /**
     * The default "1" matches the initial "男生" label; the dialog replaces it with its chosen type.
     */
    private String channel = "1";
    private SexChoiceDialog sexChoiceDialog;
    private GridView mGridView;
    private ShareForFreeGvAdapter mShareForFreeGvAdapter;
    /**
     * The adapter holds this same list instance, so each fetch clears and refills it in place
     * rather than replacing it.
     */
    private List<ShareForFreeEntity.ResultBean> mList = new ArrayList<>();
    /**
     * This holds the book from the last share tap; CustomShareListener reads it to report which
     * book was shared.
     */
    private ShareForFreeEntity.ResultBean sharedBean;
    /**
     * This clock starts at activity creation and then advances by exactly 1000 per tick instead of
     * rereading the system clock.
     */
    private long nowTime = System.currentTimeMillis();

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_share_for_free);
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        isShowRightTv(true);
        mActionRightTv.setText("男生");

        mActionRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // The dialog and its listener are created once, on the first tap, and reused
                // afterwards.
                if (sexChoiceDialog == null) {
                    sexChoiceDialog = new SexChoiceDialog();
                    sexChoiceDialog.setOnTypeListener(new SexChoiceDialog.OnTypeListener() {
                        @Override
                        public void type(int type) {
                            // Type 1 gives "男生" and any other type gives "女生". The type becomes
                            // the channel (for example 2 gives "2"), and the list is fetched again
                            // for it.
                            mActionRightTv.setText((type == 1) ? "男生" : "女生");
                            channel = String.valueOf(type);
                            getBookListData();
                        }
                    });
                }
                sexChoiceDialog.show(getFragmentManager(), "sex choice");
            }
        });

        mGridView = (GridView) findViewById(R.id.book_gv);
        mShareForFreeGvAdapter = new ShareForFreeGvAdapter(getSoftReferenceContext(), mList);
        // The adapter gets the starting clock that its countdowns are measured against.
        mShareForFreeGvAdapter.setNowTime(nowTime);
        mShareForFreeGvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void item(int position, Object t) {
                sharedBean = mList.get(position);
                UMImage thumb = new UMImage(getSoftReferenceContext(), sharedBean.getPic());
                // The link carries the book id and, when logged in, the user id; otherwise the u
                // parameter is left empty, for example ".../hi/42?u=".
                String url = "https://m.reader-share.example/hi/" + sharedBean.getId() + "?u=" + (Constants.isLogin() ? Constants.UserInfo.getResult().getId() : "");
                String title = sharedBean.getTitle();
                String msg = "我正在【看书小说App】看《" + sharedBean.getTitle() + "》 推荐给你...";

                // Each share gets its own listener, but the listener reads the sharedBean field,
                // so it reports whichever book was tapped last.
                CustomShareListener customShareListener = new CustomShareListener();
                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                web.setDescription(msg);//描述
                web.setThumb(thumb);  //缩略图

                // The share panel offers only these four platforms.
                ShareAction shareAction = new ShareAction(getSoftReferenceActivity())
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                        .withMedia(web)
                        .setCallback(customShareListener);
                shareAction.open();
            }
        });
        mGridView.setAdapter(mShareForFreeGvAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewsUtils.setViewNotDoubleClick(view);
                // The shared map is cleared so that only book_id is passed to the detail screen.
                mMap.clear();
                mMap.put("book_id", String.valueOf(mList.get(position).getId()));
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookDetailActivity.class, mMap);
            }
        });

        getBookListData();
    }

    @Override
    public void reLoadData() {
        getBookListData();
    }

    @Override
    public void doSomethingOnResume() {

    }

    /**
     * 获取书籍列表
     */
    private void getBookListData() {
        String url = "https://api.reader-service.example/api/xsFree?channel=" + channel;
        // The uid and token parameters are appended only for a logged-in user.
        if (Constants.isLogin())
            url = url + "&uid=" + Constants.UserInfo.getResult().getId() + "&token=" + Constants.UserInfo.getResult().getToken();
        OkHttpUtils.get().url(url).build().execute(new EntityCallback<ShareForFreeEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showReDoView();
            }

            @Override
            public void onResponse(ShareForFreeEntity response, int id) {
                // A null response leaves whatever view is currently shown, which may be the
                // loading view.
                if (response == null) return;
                // The callback can arrive after the activity has been destroyed, so the UI is not
                // touched then.
                if (getSoftReferenceActivity().isDestroyed()) return;
                if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    showRootView();
                    mList.clear();
                    mList.addAll(response.getResult());
                    mShareForFreeGvAdapter.notifyDataSetChanged();

                    // Pending ticks are removed before a new one is posted. Without this, each
                    // refetch (a channel change, a share, or a reload) would start another loop
                    // and advance nowTime more than once per second.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.post(mRunnable);
                } else {
                    // For a non-success code the old list stays in memory; only the empty view is
                    // shown.
                    showEmptyView();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMeng needs the activity result to deliver share outcomes to CustomShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    // Ticks the countdowns once per second
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Each tick refreshes the cells whose item has a non-empty g_share_book, using the current
        // nowTime. It then adds 1000 to nowTime and reposts mRunnable after 1000 ms, so the loop
        // runs until its callbacks are removed.
        @Override
        public void handleMessage(Message msg) {
            for (int i = 0; i < mList.size(); i++) {
                if (!mList.get(i).getG_share_book().isEmpty()) {
                    mShareForFreeGvAdapter.UpdateTime(i, mGridView, nowTime);
                }
            }

            nowTime = nowTime + 1000;
            postDelayed(mRunnable, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callbacks stops the once-a-second loop after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable only sends message 0, so every tick, delayed or immediate, goes through
            // handleMessage.
            mHandler.sendEmptyMessage(0);
        }
    };

    /**
     * This listener receives the share outcome from UMeng and, on success, reports the share to
     * the server.
     */
    private class CustomShareListener implements UMShareListener {

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // A share by a user who is not logged in is not reported and does not refresh the
            // list.
            if (Constants.isLogin()) {
                progressDialog.show();
                // The POST sends its parameters in the query string: uid, token, and bid from
                // sharedBean.
                StringBuilder url = new StringBuilder("https://api.reader-service.example/api/xsFree/share");
                url.append("?uid=").append(Constants.UserInfo.getResult().getId());
                url.append("&token=").append(Constants.UserInfo.getResult().getToken());
                url.append("&bid=").append(sharedBean.getId());
                OkHttpUtils.post().url(url.toString()).build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(BaseEntity response, int id) {
                        // If the activity is already destroyed, the method returns before
                        // dismissing the dialog.
                        if (getSoftReferenceActivity().isDestroyed()) return;
                        progressDialog.dismiss();
                        if (response == null) return;
                        if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                            // Only a success code triggers a refetch, so the grid shows what the
                            // server returns after the share.
                            getBookListData();
                        }
                    }
                });
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // A share error only shows a toast, and nothing is sent to the server.
            ToastUtils.showToast("分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showToast("分享取消了");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    }
}
