/*
 * Lets the user tick chapters of one book, shows the count and cost against the balance, and
 * downloads the chosen chapters into the reader cache. setRootView registers with EventBus and
 * reads book_id, then doSomethingOnCreate wires the buttons and calls getChaptersDownloadInfo to
 * fetch the chapter list into a CustomExpandableLvAdapter. Each tick fires mOnCheckListener, which
 * stores the selection, count and cost and sets the download button's text and tag. A click then
 * either requests a download link and fetches, decodes and caches the chapters, or opens payment
 * through SkipActivityUtil. Returning from another activity and a 61002 MessageEvent both refresh
 * this state.
 */
package com.bratalix.plamreading.activity.book;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.CustomExpandableLvAdapter;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.entity.ChapterDownloadEntity;
import com.bratalix.plamreading.entity.DownloadChapterEntity;
import com.bratalix.plamreading.entity.DownloadInfoEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.read.manager.CacheManager;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.MD5;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class DownloadChaptersActivity extends BaseActivity {


    /**
     * num and bi hold the latest selected chapter count and total cost from the check listener;
     * onActivityResult reuses them to redraw the button.
     */
    private ExpandableListView mExpandableListView;
    private TextView download_info, download;
    private ChapterDownloadEntity mChapterDownloadEntity;
    private CustomExpandableLvAdapter mExpandableListAdapter;
    /**
     * A copy of the currently ticked chapters, replaced wholesale on each listener call.
     */
    private List<ChapterDownloadEntity.ResultBean.ChapterListBean> mChapterListBeans = new ArrayList<>();
    private String book_id;
    private int num, bi;

    @Override
    public void setRootView() {
        // Registration lets onEvent receive MessageEvent posts on the main thread.
        EventBus.getDefault().register(this);
        initRootView(R.layout.activity_download_chapters);
        // book_id keys both requests, the downloaded file name and the cache entries.
        book_id = (String) mMap.get("book_id");
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        isShowRightTv(true);
        mActionRightTv.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        mActionRightTv.setText("全选");
        mActionRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                if (mExpandableListAdapter != null) {
                    // The label text itself is the toggle state: "全选" means the next tap selects
                    // all.
                    if (mActionRightTv.getText().equals("全选")) {
                        mActionRightTv.setText("取消全选");
                        mExpandableListAdapter.setAllChecked(true);
                    } else {
                        mActionRightTv.setText("全选");
                        mExpandableListAdapter.setAllChecked(false);
                    }
                }
            }
        });

        mExpandableListView = (ExpandableListView) findViewById(R.id.expanded_lv);
        download_info = (TextView) findViewById(R.id.download_info);
        download = (TextView) findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                // An empty selection only shows a toast, so the tag switch below runs only with at
                // least one chapter chosen.
                if (mChapterListBeans.isEmpty()) {
                    ToastUtils.showToast("请选择要下载的章节");
                } else {
                    // The tag is whatever mOnCheckListener or onActivityResult last set: 1 and 2
                    // download, 3 goes to payment.
                    switch ((int) view.getTag()) {
                        case 1:         //免费下载
                        case 2:         //足币足够支付
                            StringBuilder stringBuilder = new StringBuilder();
                            for (ChapterDownloadEntity.ResultBean.ChapterListBean bean : mChapterListBeans) {
                                stringBuilder.append(bean.getId()).append(",");
                            }
                            // Ids are comma-joined and the trailing comma cut, e.g. ids 12 and 15
                            // give "12,15". The list is non-empty here, so the substring end is
                            // never negative.
                            String aids = stringBuilder.substring(0, stringBuilder.length() - 1);
                            downloadChapterURL(aids);
                            break;
                        case 3:         //足币不够支付
                            // mMap is cleared and reused so the pay screen receives only bid.
                            mMap.clear();
                            //根据bid
                            mMap.put("bid", book_id);
                            SkipActivityUtil.skipToPayActivityResult(DownloadChaptersActivity.this, mMap, 7777);
                            break;
                    }
                }
            }
        });
        // Starts with zero chapters and zero cost, plus the current balance.
        download_info.setText(getSpannableString(0, 0));

        getChaptersDownloadInfo(); //走正常的请求流程
    }

    /**
     * 根据章节Id 得到下载链接
     *
     * @param aids
     */
    private void downloadChapterURL(String aids) {
        // The dialog stays up through downloadChapter on success; the error and failed-status
        // branches dismiss it here.
        progressDialog.show();
        // verify is a time value from NetParams, and key is derived from it; both go with the
        // user's id and token.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        Map<String, String> paramsMap = NetParams.getMap();
        paramsMap.put("key", NetParams.getKey(verify));
        paramsMap.put("verify", verify);
        paramsMap.put("uid", Constants.UserInfo.getResult().getId());
        paramsMap.put("token", Constants.UserInfo.getResult().getToken());
        paramsMap.put("bid", book_id);
        paramsMap.put("source", "10000");
        paramsMap.put("aid", aids);
        Map<String, String> params = CheckParams.checkNull(paramsMap);
        LogUtils.e("https://api.reader.example/p/member_download_pay.php");
        OkHttpUtils.post()
                .url("https://api.reader.example/p/member_download_pay.php")
                .params(params)
                .build()
                .execute(new EntityCallback<DownloadInfoEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(DownloadInfoEntity downloadInfoEntity, int id) {
                        // This drops late responses once the activity is gone, and a null entity,
                        // dismissing the progress dialog.
                        if (downloadInfoEntity == null || getSoftReferenceActivity().isDestroyed()) {
                            progressDialog.dismiss();
                            return;
                        }

                        // The relogin code shows ReLoginDialog unless an instance is already
                        // added.
                        if (downloadInfoEntity.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                            }
                        } else {
                            // On success the link is handed to downloadChapter, which dismisses
                            // the dialog when it finishes.
                            if (downloadInfoEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                                downloadChapter(downloadInfoEntity.getResult().getDownload_link());
                            } else {
                                progressDialog.dismiss();
                                ToastUtils.showToast("下载失败");
                            }
                        }
                    }
                });
    }

    private void downloadChapter(String download_link) {
        // The file goes to a "zd" folder on external storage, named "<book_id>.json".
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zd/";
        String fileName = book_id + ".json";
        LogUtils.d(download_link);
        OkHttpUtils.get()//
                .url(download_link)//
                .build()//
                .execute(new FileCallBack(path, fileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        ToastUtils.showToast("下载失败");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // A null file or a destroyed activity ends the callback here.
                        if (response == null || getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // The whole file is read into one string; lines are joined with no
                        // separator, which is harmless for JSON.
                        StringBuilder stringBuilder = new StringBuilder();
                        BufferedReader br = null;
                        try {
                            br = new BufferedReader(new InputStreamReader(new FileInputStream(response)));
                            String line;
                            while ((line = br.readLine()) != null) {
                                stringBuilder.append(line);
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            progressDialog.dismiss();
                            ToastUtils.showToast("下载失败");
                        }
                        // The reader is closed after reading, whether or not the read failed.
                        if (br != null) {
                            try {
                                br.close();//关闭缓冲流
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        try {
                            // The file is a JSON array of chapters. Each chapter's txt is passed
                            // through MD5.DecipheringArtical, then prefixed with the two
                            // title-mark strings around its title, one per line. It is saved under
                            // the book id and its id parsed to int.
                            List<DownloadChapterEntity> list = DownloadChapterEntity.getList(new JSONArray(stringBuilder.toString()));
                            LogUtils.d(list.size());
                            if (list.size() > 0) {
                                for (DownloadChapterEntity entity : list) {
                                    String content = MD5.DecipheringArtical(entity.getTxt());
                                    content = getString(R.string.befor_title_mark) + "\r\n" + entity.getTitle() + "\r\n" + getString(R.string.behind_title_mark) + "\r\n" + content;
                                    CacheManager.getInstance().saveChapterFile(book_id, Integer.parseInt(entity.getId()), content);
                                }
                            }
                            // After caching, the balance is refreshed because the purchase may
                            // have spent coins.
                            progressDialog.dismiss();
                            ToastUtils.showToast("下载成功");
                            PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            progressDialog.dismiss();
                            ToastUtils.showToast("下载失败");
                        }
                    }
                });
    }

    /**
     * Rebuilds the list from the last loaded mChapterDownloadEntity, so it needs a prior
     * successful getChaptersDownloadInfo. Calling the listener with 0, 0 and the cleared list
     * resets the info text and the button.
     */
    private void initViews() {
        mChapterListBeans.clear();
        mExpandableListAdapter = new CustomExpandableLvAdapter(this, book_id, mExpandableListView, mChapterDownloadEntity.getResult().getChapter_list());
        mExpandableListView.setAdapter(mExpandableListAdapter);
        mExpandableListAdapter.setOnCheckListener(mOnCheckListener);
        mOnCheckListener.checkedChapter(0, 0, mChapterListBeans);
    }

    /**
     * Builds "已选N章节 / 共需B书币" plus a balance line, coloring two ranges. The first runs from index 2
     * (after "已选") to "章节", and the second from after "共需" to the first "书币". With num 3 and bi
     * 40, "3" and "40" are highlighted. A logged-out user sees a zero balance.
     */
    private SpannableString getSpannableString(int num, int bi) {
        StringBuilder info = new StringBuilder().append("已选").append(num).append("章节 / 共需").append(bi).append("书币").append("\n").append("余额：");
        if (!Constants.isLogin() || Constants.UserInfo.getResult() == null) {
            info.append("0").append("书币").append(" + ").append("0").append("书券");
        } else {
            info.append(Constants.UserInfo.getResult().getBi()).append("书币").append(" + ").append(Constants.UserInfo.getResult().getVouchers()).append("书券");
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(info);

        //取上下文的色值
        ForegroundColorSpan countSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent));
        ForegroundColorSpan costSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent));

        ssb.setSpan(countSpan, 2, info.indexOf("章节"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(costSpan, info.indexOf("共需") + 2, info.indexOf("书币"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return SpannableString.valueOf(ssb);
    }

    /**
     * Called by the adapter with the count, total cost and ticked list. The button case compares
     * the cost with coins plus vouchers. With 30 coins and 20 vouchers (50 total), a cost of 40
     * gives tag 2 and 60 gives tag 3, while a cost of 0 with chapters ticked gives tag 1. With no
     * chapters, only the text changes and the old tag stays.
     */
    private CustomExpandableLvAdapter.OnCheckListener mOnCheckListener = new CustomExpandableLvAdapter.OnCheckListener() {
        @Override
        public void checkedChapter(int num, int bi, List<ChapterDownloadEntity.ResultBean.ChapterListBean> list) {
            DownloadChaptersActivity.this.num = num;
            DownloadChaptersActivity.this.bi = bi;
            mChapterListBeans.clear();
            mChapterListBeans.addAll(list);
            download_info.setText(getSpannableString(num, bi));
            if (num > 0 && bi == 0) {
                download.setText("免费下载");
                download.setTag(1);
            } else if (num > 0 && bi > 0 && bi <= (Constants.UserInfo.getResult().getBi() + Constants.UserInfo.getResult().getVouchers())) {
                download.setText("确认下载");
                download.setTag(2);
            } else if (num > 0 && bi > 0 && bi > (Constants.UserInfo.getResult().getBi() + Constants.UserInfo.getResult().getVouchers())) {
                download.setText("余额不足，充值并购买");
                download.setTag(3);
            } else {
                download.setText("请选择下载章节");
            }

        }
    };


    @Override
    public void doSomethingOnResume() {
        setTitle("批量下载");
    }

    @Override
    public void reLoadData() {
        // The reload view retries only the chapter list request.
        getChaptersDownloadInfo();
    }


    /**
     * Same signed parameters as downloadChapterURL, without source and aid; on failure the reload
     * view is shown.
     */
    private void getChaptersDownloadInfo() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        Map<String, String> paramsMap = NetParams.getMap();
        paramsMap.put("key", NetParams.getKey(verify));
        paramsMap.put("verify", verify);
        paramsMap.put("uid", Constants.UserInfo.getResult().getId());
        paramsMap.put("token", Constants.UserInfo.getResult().getToken());
        paramsMap.put("bid", book_id);
        Map<String, String> params = CheckParams.checkNull(paramsMap);
        LogUtils.e("https://api.reader.example/p/member_download_list.php");
        OkHttpUtils.post()
                .url("https://api.reader.example/p/member_download_list.php")
                .params(params)
                .build()
                .execute(new EntityCallback<ChapterDownloadEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(ChapterDownloadEntity chapterDownloadEntity, int id) {
                        if (chapterDownloadEntity == null || getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }

                        if (chapterDownloadEntity.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                            }
                        } else {
                            // On success the entity is kept for initViews and a fresh adapter is
                            // bound. The info text keeps its old values until the listener next
                            // fires.
                            if (chapterDownloadEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                                showRootView();
                                mChapterDownloadEntity = chapterDownloadEntity;
                                mExpandableListAdapter = new CustomExpandableLvAdapter(DownloadChaptersActivity.this, book_id, mExpandableListView, chapterDownloadEntity.getResult().getChapter_list());
                                mExpandableListView.setAdapter(mExpandableListAdapter);
                                mExpandableListAdapter.setOnCheckListener(mOnCheckListener);
                            } else {
                                showReDoView();
                            }
                        }
                    }
                });
    }

    /**
     * Runs for any request code, including the pay screen's 7777. It redraws the info and button
     * from the stored num and bi against the balance now in Constants.UserInfo, which may have
     * changed after payment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        download_info.setText(getSpannableString(num, bi));
        if (num > 0 && bi == 0) {
            download.setText("免费下载");
            download.setTag(1);
        } else if (num > 0 && bi > 0 && bi <= (Constants.UserInfo.getResult().getBi() + Constants.UserInfo.getResult().getVouchers())) {
            download.setText("确认下载");
            download.setTag(2);
        } else if (num > 0 && bi > 0 && bi > (Constants.UserInfo.getResult().getBi() + Constants.UserInfo.getResult().getVouchers())) {
            download.setText("余额不足，充值并购买");
            download.setTag(3);
        } else {
            download.setText("请选择下载章节");
        }
    }

    /**
     * A MessageEvent whose message is 61002 rebuilds the list and clears the selection through
     * initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {

        if (event.getMessage() == 61002) {

            initViews();
        }
    }

}
