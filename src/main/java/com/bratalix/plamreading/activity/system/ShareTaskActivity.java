/*
 * Lists the books from the local reading history and lets the user either share each one or, in
 * comment mode, only open it. The launch map's "type" value is read in setRootView and picks the
 * mode: 1 gives each row a share button that calls shareAction, and 2 swaps two header images and
 * only relabels the button. Tapping a row clears the shared mMap and reuses it to pass the book id
 * to the book detail screen. shareAction builds a web card and opens the share panel.
 * CustomShareListener turns a successful share to one of four platforms into a coupon request for
 * a logged-in user, and onActivityResult forwards results so the share SDK can deliver those
 * callbacks.
 */
package com.bratalix.plamreading.activity.system;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.bean.ReadHistoryBean;
import com.bratalix.plamreading.custom_views.ScrollListView;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SQLUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareTaskActivity extends BaseActivity {

    private ScrollListView mScrollListView;
    private ListViewAdapter mListViewAdapter;
    /**
     * Backs both the adapter and the row click handler. It is reassigned before the adapter is
     * built, so click positions index the same list the rows show.
     */
    private List<ReadHistoryBean>
            mReadHistoryBeanList = new ArrayList<>();
    /**
     * Screen mode: 1 means share, and any other value means comment. The default of 1 is
     * overwritten in setRootView from the launch map.
     */
    private int type = 1;


    @Override
    public void setRootView() {
        initRootView(R.layout.activity_share_task);
        // The launch map must carry "type" as an Integer, because unboxing a missing entry throws.
        type = (int)mMap.get("type");
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();

        // The query result must be in place before the adapter is created, since the adapter keeps
        // this list.
        mReadHistoryBeanList = SQLUtils.selectReadHistory();
        mListViewAdapter = new ListViewAdapter(
                this, mReadHistoryBeanList);
        mScrollListView = (ScrollListView)findViewById(R.id.share_lv);
        mScrollListView.setAdapter(mListViewAdapter);
        mScrollListView.setFocusable(false);
        mScrollListView.setFocusableInTouchMode(false);
        mScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                ViewsUtils.setViewNotDoubleClick(mScrollListView);
                // Clearing is needed because mMap is handed whole to the next screen, so only
                // book_id goes through and not the "type" entry this screen was launched with. The
                // mode survives because it is already copied into the type field.
                mMap.clear();
                mMap.put("book_id",
                        mReadHistoryBeanList.get(position).getB_id());
                SkipActivityUtil.DoSkipToActivityByClass(
                        getSoftReferenceContext(),
                        BookDetailActivity.class, mMap);
            }
        });

        // Comment mode swaps in two alternative header images; share mode keeps the images from
        // the layout.
        if (type == 2) {
            ImageView iv1 = (ImageView) findViewById(R.id.iv_1);
            ImageView iv2 = (ImageView) findViewById(R.id.iv_2);
            iv1.setImageResource(R.mipmap.comm_loca_1);
            iv2.setImageResource(R.mipmap.comm_loca_2);
        }
    }

    @Override
    public void doSomethingOnResume() {
        // The title follows the mode and is set again on every resume.
        if (type == 1) {
            setTitle("分享书籍");
        } else {
            setTitle("评论书籍");
        }
    }

    @Override
    public void reLoadData() {

    }

    /**
     * Builds a web card for one book, or a generic app card when bean is null, and opens the share
     * panel with a new CustomShareListener attached.
     */
    private void shareAction(ReadHistoryBean bean) {

        if (bean != null) {

            String imageUrl = bean.getBook_cover_path();
            UMImage image = new UMImage(this, imageUrl);//网络图片
            String url = "http://m2.reader.example/";
            // A personal link is used only if the user is logged in and a non-empty share link was
            // loaded. For example, base "L", book id "42" and user id "7" give "L42?u=7".
            // Otherwise the book id is appended to the fixed mobile base URL.
            if (Constants.isLogin() && Constants.sShareLinkEntity != null
                    && Constants.sShareLinkEntity.getResult() != null &&
                    !TextUtils.isEmpty(Constants.sShareLinkEntity.getResult().getShare_link())) {
                url = Constants.sShareLinkEntity.getResult().getShare_link()
                        .concat(bean.getB_id()).concat("?u=").concat(Constants.UserInfo.getResult().getId());
            } else {
                url = url.concat(bean.getB_id());
            }

            CustomShareListener customShareListener =
                    new CustomShareListener(this);
            UMWeb web = new UMWeb(url);
            web.setTitle(bean.getBook_name());//标题
            web.setDescription("看书小说提供精选热门小说，包括言情小说、都市小说、玄幻小说、校园小说、穿越小说、悬疑小说、恐怖小说、灵异小说等。 \n" +
                    "必备小说阅读神器！");//描述
            web.setThumb(image);  //缩略图
            // The book card offers four targets; the generic card below adds WeChat favorites as a
            // fifth.
            new ShareAction(this)
                    .setDisplayList(SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .withMedia(web)
                    .setCallback(customShareListener)
                    .open();
        } else {
            String url = "http://a.reader.example/ad/b.htm?u=339&o=1&t=1";
            // When logged in, the user's id replaces the default u value, and o=1&t=1 is kept.
            if (Constants.isLogin()) {
                url = "http://a.reader.example/ad/b.htm?u=".concat(Constants.UserInfo.getResult().getId()).
                        concat("&o=1&t=1");
            }
            UMImage image = new UMImage(this, R.drawable.share_img);//资源文件
            CustomShareListener customShareListener =
                    new CustomShareListener(this);
            UMWeb web = new UMWeb(url);
            web.setTitle("看书小说，精品小说从这里开始！！！");//标题
            web.setDescription("看书小说提供精选热门小说，包括言情小说、都市小说、玄幻小说、校园小说、穿越小说、悬疑小说、恐怖小说、灵异小说等。 \n" +
                    "必备小说阅读神器！");//描述
            web.setThumb(image);  //缩略图
            new ShareAction(this)
                    .setDisplayList(SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.WEIXIN_FAVORITE,
                            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .withMedia(web)
                    .setCallback(customShareListener)
                    .open();
        }
    }

    /**
     * Inflates item_share_task_layout for each new row and caches its views in a ViewHolder tag so
     * recycled rows skip findViewById. It reads the enclosing activity's type field to choose the
     * button behaviour.
     */
    private class ListViewAdapter extends ArrayAdapter<ReadHistoryBean> {

        public ListViewAdapter(@NonNull Context context,
                                List<ReadHistoryBean>
                                        readHistoryBeens) {
            super(context, 0, readHistoryBeens);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView,
                            @NonNull ViewGroup parent) {

            // Only fresh views are inflated and tagged; a recycled convertView already carries its
            // holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_share_task_layout, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.cover = (ImageView) convertView.findViewById(R.id.book_cover);
                viewHolder.name = (TextView) convertView.findViewById(R.id.book_name);
                viewHolder.share = (TextView) convertView.findViewById(R.id.share);
                convertView.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder)convertView.getTag();
            // Declared final so the click listener below captures this row's own book.
            final ReadHistoryBean readHistoryBean = getItem(position);
            holder.name.setText(readHistoryBean.getBook_name());
            ImageByGlide.setImage(getContext(), readHistoryBean.getBook_cover_path(), holder.cover);

            // In share mode the button shares this book. In comment mode it only gets its label
            // and no click listener, so a tap on the row itself opens the detail screen.
            if (type == 1) {
                holder.share.setText("去分享");
                holder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewsUtils.setViewNotDoubleClick(v);
                        shareAction(readHistoryBean);

                    }
                });
            } else {
                holder.share.setText("去评论");
            }
            return convertView;
        }

        class ViewHolder {
            ImageView cover;
            TextView name;
            TextView share;
        }
    }

    /**
     * Forwards every activity result to the share SDK, which needs it to finish a share that
     * returned from another app and to call the listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(ShareTaskActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享回调
     */
    private class CustomShareListener implements UMShareListener {

        /**
         * Toasts get their context through this weak reference. The coupon calls use the enclosing
         * activity's getSoftReferenceActivity instead.
         */
        private WeakReference<ShareTaskActivity> mActivity;

        private CustomShareListener(ShareTaskActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Saving to WeChat favorites only shows a toast and never requests a coupon.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // Platforms in this exclusion list get no reward. Of the rest, only a logged-in
                // user sharing to one of four platforms triggers a coupon request, each with its
                // own code: WEIXIN_CIRCLE "1", WEIXIN "2", QQ "3", QZONE "5".
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.LINKEDIN
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {

                    if (Constants.isLogin()) {
                        if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                            PublicApiUtils.httpShareForCounpon(getSoftReferenceActivity(), "1");
                        }

                        if (SHARE_MEDIA.QZONE == platform) {
                            PublicApiUtils.httpShareForCounpon(getSoftReferenceActivity(), "5");
                        }
                        if (SHARE_MEDIA.QQ == platform) {
                            PublicApiUtils.httpShareForCounpon(getSoftReferenceActivity(), "3");
                        }
                        if (SHARE_MEDIA.WEIXIN == platform) {
                            PublicApiUtils.httpShareForCounpon(getSoftReferenceActivity(), "2");
                        }
                    }
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the same exclusion list as onResult. A failure on any other platform shows a
            // toast and logs the throwable's message when one is present.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.LINKEDIN
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    LogUtils.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel toast is shown for every platform, including the ones excluded above.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
