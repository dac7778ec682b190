/*
 * Shows one book-recommendation comment with its paged list of replies, and lets the user like it,
 * reply to it or to one of its replies, and add emoji to the reply text. setRootView takes the
 * comment bean and an optional book bean from mMap and registers for EventBus events.
 * doSomethingOnCreate builds the views and then either renders the header and loads replies at
 * once, or first fetches the full comment through getCommendInfo when the bean carries a cmid.
 * Reply pages are loaded by httpGetCommentDetail using the shared page counter, which the refresh
 * layout's refresh and load-more callbacks drive. A successful postReply posts event 19002, which
 * onEvent handles by raising the reply count and reloading; event 19001 marks a like on the header
 * or on a reply.
 */
package com.bratalix.plamreading.activity.personal;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.EmojiGvAdapter;
import com.bratalix.plamreading.adapter.RecommendReplyLvAdapter;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.custom_views.calendar.CustomRatingBar;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.entity.BookRecommendEntity;
import com.bratalix.plamreading.entity.RecommendDetailEntity;
import com.bratalix.plamreading.entity.RecommendInfoEntity;
import com.bratalix.plamreading.entity.SquareListEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.EmojiListener;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.SkipToUserInfoListener;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SystemUtils;
import com.bratalix.plamreading.utils.TimeUtils;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.emojiUtils.EmotionsParser;
import com.bratalix.plamreading.utils.emojiUtils.SpannableStringTool;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendDetailActivity extends BaseActivity implements View.OnClickListener, EmojiListener {

    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    /**
     * One-based page of the reply list: reset to 1 on refresh or reload, raised before each
     * load-more request, and stepped back when a load-more request fails.
     */
    private int page = 1;
    private ViewHolder mViewHolder;
    private ImageView mEmptyIv;
    private RecommendReplyLvAdapter mRecommendReplyLvAdapter;
    /**
     * Backing list shared with the reply adapter; it is cleared only by a successful page-1
     * response and appended to on later pages.
     */
    private List<RecommendDetailEntity.ResultBean> mResultBeanArrayList = new ArrayList<>();
    private EditText inputEt;
    private ImageView inputTypeIv;
    private GridView mGridView;
    /**
     * The comment shown in the header; its getId() is the cmid sent when loading replies and when
     * posting one, and getCommendInfo replaces it with the server's copy.
     */
    private BookRecommendEntity.ResultBean.CommentListBean mCommentListBean;
    /**
     * Optional book the comment belongs to; when non-null the header also shows the book's cover,
     * title, author and reader count.
     */
    private SquareListEntity.ResultBean.GBookBean mGBookBean;
    /**
     * Id of the reply being answered, sent as "reid"; empty means the reply targets the header
     * comment. Item taps set it, header taps clear it, and a successful post leaves it unchanged.
     */
    private String reply_id = "";

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_recommend_detail);
        // Both beans come from mMap under the keys "bean" and "book_bean"; the book bean may be
        // absent.
        mCommentListBean=(BookRecommendEntity.ResultBean.CommentListBean)mMap.get("bean");
        mGBookBean=(SquareListEntity.ResultBean.GBookBean)mMap.get("book_bean");
        // Registration lets onEvent receive the like (19001) and reply (19002) messages, including
        // the one this activity posts itself after replying.
        EventBus.getDefault().register(this);
    }

    @Override
    public void doSomethingOnCreate() {
        // The load view stays up until a response calls showRootView.
        showLoadView();
        mEmptyIv = (ImageView) findViewById(R.id.empty_iv);
        mEmptyIv.setOnClickListener(this);
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        ViewsUtils.setRefreshLayoutHead(this, mTwinklingRefreshLayout);
        // Refresh returns to page 1 and turns load-more back on, because onResponse turns it off;
        // load-more raises page before the request so httpGetCommentDetail sends the next page
        // number.
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                httpGetCommentDetail();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                page++;
                httpGetCommentDetail();

            }
        });
        initBottomView();
        ListView view = (ListView) findViewById(R.id.reply_lv);
        mRecommendReplyLvAdapter = new RecommendReplyLvAdapter(this, 0, mResultBeanArrayList);
        view.setAdapter(mRecommendReplyLvAdapter);
        // Tapping a reply makes it the reply target: its id goes into reply_id, its rname into the
        // input hint, and the input gets focus with the keyboard shown.
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reply_id=mResultBeanArrayList.get(position).getId();
                inputEt.setHint("回复："+mResultBeanArrayList.get(position).getRname());
                inputEt.setFocusable(true);
                inputEt.setFocusableInTouchMode(true);
                inputEt.requestFocus();
                SystemUtils.showSoftInput();
            }
        });

        // Without a cmid the comment bean is complete; otherwise it has to be fetched first
        if(mCommentListBean!=null&&TextUtils.isEmpty(mCommentListBean.getCmid())){
            initHeadView();
            httpGetCommentDetail();
        }else if(!TextUtils.isEmpty(mCommentListBean.getCmid())){
            // Here the header and reply list are built only after getCommendInfo succeeds.
            getCommendInfo(mCommentListBean.getCmid());
        }

        // A tap on the touch view closes the soft keyboard.
        findViewById(R.id.touch_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInput(getSoftReferenceContext(),v);
            }
        });

    }

    /**
     * Fetches the full comment for a cmid. Parameters are signed with a key derived from the
     * timestamp also sent as "verify", plus uid and token when logged in. On success the server
     * result replaces mCommentListBean, and the flow continues as on the direct path: header
     * first, then page 1 of replies. A network error shows the redo view.
     */
    private void getCommendInfo(String cmid) {
        Map<String, String> requestMap = NetParams.getMap();
        String reReadingTime = String.valueOf(NetParams.getProofReadingTime());
        requestMap.put("key", NetParams.getKey(reReadingTime));
        requestMap.put("verify", reReadingTime);
        if (Constants.isLogin()){
            requestMap.put("uid", Constants.UserInfo.getResult().getId());
            requestMap.put("token",Constants.UserInfo.getResult().getToken());
        }
        requestMap.put("cmid", cmid);


        final Map<String, String> check = CheckParams.checkNull(requestMap);

        // The copy lets the token be dropped from the log output without removing it from the
        // parameters actually sent.
        Map<String, String> logged = new HashMap<>(check);
        logged.remove("token");
        LogUtils.i(logged);
        LogUtils.i("https://api.reading.example/p/member_comment_info.php");
        OkHttpUtils
                .post()
                .url("https://api.reading.example/p/member_comment_info.php")
                .params(check)
                .build()
                .execute(new EntityCallback<RecommendInfoEntity>(new
                        JsonGenericsSerializable()) {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(RecommendInfoEntity response, int id) {
                        if (response == null) {
                            return;
                        }
                        // Stops if the activity was destroyed while the request ran, so no views
                        // are touched after teardown.
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // A relogin code opens the relogin dialog only when isAdded() reports
                        // false, then stops without rendering anything.
                        if (response.getCode() == StaticKey.ResultCode
                                .Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show
                                        (getFragmentManager(),
                                                "re_login");
                            }
                            return;
                        }
                        // Any other status leaves the screen as it is.
                        if (response.getStatus().equals(
                                StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            mCommentListBean=response.getResult();
                            initHeadView();
                            httpGetCommentDetail();
                        }
                    }
                });
    }

    /**
     * Wires the reply bar: input field, keyboard/emoji toggle, post button, and the emoji grid,
     * whose adapter calls StringByEmoji for each emoji picked.
     */
    private void initBottomView() {
        inputEt=(EditText)findViewById(R.id.input_et);
        inputTypeIv=(ImageView)findViewById(R.id.input_type);
        inputTypeIv.setOnClickListener(this);
        findViewById(R.id.post).setOnClickListener(this);
        mGridView=(GridView)findViewById(R.id.emoji_gv);
        EmojiGvAdapter mEmojiGvAdapter=new EmojiGvAdapter(this, 0, EmotionsParser.getAllDrawableID());
        mGridView.setAdapter(mEmojiGvAdapter);
        mEmojiGvAdapter.setEmojiListener(this);
    }

    /**
     * Fills the header from mCommentListBean; it is called again after a new reply to show the
     * raised reply count. A star value such as "4" selects the rated layout with setStar(4.0f); an
     * empty or "0" star shows the plain name layout instead. ctime is in seconds and is multiplied
     * by 1000, so "1500000000" becomes 1500000000000 ms.
     */
    private void initHeadView() {
        View view=findViewById(R.id.head_layout);
        view.setOnClickListener(this);
        mViewHolder=new ViewHolder();
        mViewHolder.avatar=(ImageView)view.findViewById(R.id.avatar);
        mViewHolder.type_1=view.findViewById(R.id.type_1);
        mViewHolder.type_1_name=(TextView)view.findViewById(R.id.name_tv_1);
        mViewHolder.type_1_star=(CustomRatingBar)view.findViewById(R.id.rating_bar);
        mViewHolder.type_2_name=(TextView)view.findViewById(R.id.name_tv_2);
        mViewHolder.recommend_content=(TextView)view.findViewById(R.id.recommend_content);
        mViewHolder.time=(TextView)view.findViewById(R.id.time);
        mViewHolder.like=(TextView)view.findViewById(R.id.like);
        mViewHolder.reply=(TextView)view.findViewById(R.id.reply);


        if(!TextUtils.isEmpty(mCommentListBean.getStar())&&!mCommentListBean.getStar().equals("0")){
            mViewHolder.type_2_name.setVisibility(View.INVISIBLE);
            mViewHolder.type_1.setVisibility(View.VISIBLE);
            mViewHolder.type_1_name.setText(mCommentListBean.getName());
            mViewHolder.type_1_star.setStar(Float.parseFloat(mCommentListBean.getStar()));
        }else{
            mViewHolder.type_1.setVisibility(View.INVISIBLE);
            mViewHolder.type_2_name.setVisibility(View.VISIBLE);
            mViewHolder.type_2_name.setText(mCommentListBean.getName());
        }

        ImageByGlide.setCircleImage(this,mCommentListBean.getPic(),mViewHolder.avatar,0);
        mViewHolder.recommend_content.setText(SpannableStringTool.parseStatusString(mCommentListBean.getCont(), this, new EmotionsParser(this)));
        mViewHolder.time.setText(TimeUtils.getSpaceTime(Long.parseLong(mCommentListBean.getCtime())*1000,"MM-dd HH:mm"));
        mViewHolder.like.setText(mCommentListBean.getLaud());
        mViewHolder.reply.setText(mCommentListBean.getReply_num());
        // The tag records the like state (1 liked, 0 not) for the like button's click listener and
        // is updated by onEvent's 19001 case.
        if(mCommentListBean.getIs_laud()==1){
            mViewHolder.like.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
            Drawable drawable=ContextCompat.getDrawable(this,R.drawable.like);
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            mViewHolder.like.setCompoundDrawables(drawable,null,null,null);
            mViewHolder.like.setTag(1);
        }else{
            mViewHolder.like.setTextColor(ContextCompat.getColor(this,R.color.md_grey_400));
            Drawable drawable=ContextCompat.getDrawable(this,R.drawable.dont_like);
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            mViewHolder.like.setCompoundDrawables(drawable,null,null,null);
            mViewHolder.like.setTag(0);
        }
        mViewHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The double-click guard runs first; an already-liked comment only shows a toast,
                // otherwise a like request is sent for the comment id. The button turns to the
                // liked state only when onEvent handles 19001.
                ViewsUtils.setViewNotDoubleClick(v);
                if((int)v.getTag()==1){
                    ToastUtils.showToast("已经点过赞了");
                }else{
                    PublicApiUtils.postLike(mCommentListBean.getId());
                }
            }
        });

        // The avatar, the rated-name block and the plain name all open the author's user info for
        // the comment's uid.
        SkipToUserInfoListener.newInstance(this,mViewHolder.avatar,mCommentListBean.getUid());
        SkipToUserInfoListener.newInstance(this,mViewHolder.type_1,mCommentListBean.getUid());
        SkipToUserInfoListener.newInstance(this,mViewHolder.type_2_name,mCommentListBean.getUid());
        // The book section is made visible only when a book bean was passed in.
        if(mGBookBean!=null){
            mViewHolder.book_info = (RelativeLayout) view.findViewById(R.id.book_info_layout);
            mViewHolder.book_info = (RelativeLayout) view.findViewById(R.id.book_info_layout);
            mViewHolder.book_info.setVisibility(View.VISIBLE);
            mViewHolder.book_cover = (ImageView) view.findViewById(R.id.book_cover);
            mViewHolder.book_name = (TextView) view.findViewById(R.id.book_name);
            mViewHolder.writer = (TextView) view.findViewById(R.id.book_writer);
            mViewHolder.readers=(TextView)view.findViewById(R.id.reader_number);

            ImageByGlide.setImage(getSoftReferenceContext(),mGBookBean.getPic(),mViewHolder.book_cover);
            mViewHolder.book_name.setText(mGBookBean.getTitle());
            mViewHolder.writer.setText(mGBookBean.getAuthor());
            // For example, sums "25" is shown as "25人在读".
            String readers=mGBookBean.getSums()+"人在读";
            mViewHolder.readers.setText(readers);

        }



    }

    @Override
    public void doSomethingOnResume() {
        setTitle("评论详情");

    }

    /**
     * Reload entry, also called from onEvent after a reply: resets paging and load-more, then
     * takes the same branch as doSomethingOnCreate. On the direct path it reloads replies without
     * rebuilding the header.
     */
    @Override
    public void reLoadData() {
        page=1;
        mTwinklingRefreshLayout.setEnableLoadmore(true);
        if(mCommentListBean!=null&&TextUtils.isEmpty(mCommentListBean.getCmid())){
            httpGetCommentDetail();
        }else if(!TextUtils.isEmpty(mCommentListBean.getCmid())){
            getCommendInfo(mCommentListBean.getCmid());
        }
    }

    /**
     * Loads one page of replies for the header comment, sending page as "p" and the comment's
     * getId() as "cmid"; uid is added when logged in, without a token. Page 1 replaces the list
     * and later pages append to it.
     */
    private void httpGetCommentDetail() {
        Map<String, String> requestMap = NetParams.getMap();
        String reReadingTime = String.valueOf(NetParams.getProofReadingTime());
        requestMap.put("key", NetParams.getKey(reReadingTime));
        requestMap.put("verify", reReadingTime);
        if (Constants.isLogin()){
            requestMap.put("uid", Constants.UserInfo.getResult().getId());
        }
        requestMap.put("cmid", mCommentListBean.getId());
        requestMap.put("p", String.valueOf(page));

        final Map<String, String> check = CheckParams.checkNull(requestMap);

        LogUtils.i(check);
        LogUtils.i("https://api.reading.example/comment_reply.php");
        OkHttpUtils
                .post()
                .url("https://api.reading.example/comment_reply.php")
                .params(check)
                .build()
                .execute(new EntityCallback<RecommendDetailEntity>(new JsonGenericsSerializable()) {


                    // Both animations are ended so the layout is never left spinning. If replies
                    // are already shown, a toast appears and a failed load-more is undone, e.g.
                    // page 3 fails, page drops to 2, and the next load-more asks for 3 again. With
                    // no replies the redo view is shown.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.finishRefreshing();
                        mTwinklingRefreshLayout.setEnableRefresh(true);
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        if (!mResultBeanArrayList.isEmpty()) {
                            ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                            if (page != 1) {
                                page -= 1;
                            }
                        } else {
                            showReDoView();
                        }
                    }

                    @Override
                    public void onResponse(RecommendDetailEntity response, int id) {
                        if (response == null) {
                            return;
                        }

                        // Page 1 means an initial load or a refresh, so only that animation is
                        // ended; any later page ends the load-more animation.
                        if (page == 1) {
                            mTwinklingRefreshLayout.finishRefreshing();
                        } else {
                            mTwinklingRefreshLayout.finishLoadmore();
                        }
                        // Load-more is turned off while the response is handled; only a success
                        // status turns it back on.
                        mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                        mTwinklingRefreshLayout.setEnableLoadmore(false);

                        showRootView();

                        if (StaticKey.ResultCode.SUCCESS_CODE.equals(
                                response.getStatus())) {

                            mTwinklingRefreshLayout.setVisibility(View.VISIBLE);
                            mEmptyIv.setVisibility(View.GONE);
                            // For example, a page-1 response replaces the list and a page-2
                            // response adds to it.
                            if(page==1){
                                mResultBeanArrayList.clear();
                            }
                            if (response.getResult() != null) {
                                mResultBeanArrayList.addAll(response.getResult());
                            }
                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        } else {

                            // A failed status with no replies shows the empty image; with replies
                            // already shown it keeps load-more off and resets the footer.
                            if (mResultBeanArrayList.isEmpty()) {
                                mTwinklingRefreshLayout.setVisibility(View.GONE);
                                mEmptyIv.setVisibility(View.VISIBLE);
                            } else {
                                mTwinklingRefreshLayout.setEnableLoadmore(false);
                                ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                            }

                        }
                        // The adapter is refreshed at once, as the list has just changed. The
                        // bottom overscroll hidden above is restored 300 ms later, after the
                        // refresh or load-more animation has finished.
                        mRecommendReplyLvAdapter.notifyDataSetChanged();
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                LogUtils.e(mResultBeanArrayList.size());
                                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                            }
                        }, 300);
                    }
                });
    }

    /**
     * Every click is passed through the double-click guard before the view id is checked.
     */
    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.empty_iv:
                SystemUtils.hideSoftInput(this,v);
                break;
            // Tapping the header makes the main comment the reply target by clearing reply_id.
            case R.id.head_layout:
                reply_id="";
                inputEt.setHint("回复："+mCommentListBean.getName());
                inputEt.setFocusable(true);
                inputEt.setFocusableInTouchMode(true);
                inputEt.requestFocus();
                SystemUtils.showSoftInput();
                break;
            // Toggles between the emoji grid and the keyboard; the icon always shows the mode a
            // tap would switch to.
            case R.id.input_type:
                if(mGridView.getVisibility()==View.VISIBLE){
                    ((ImageView)v).setImageResource(R.drawable.emoji);
                    SystemUtils.showSoftInput();
                    mGridView.setVisibility(View.GONE);
                }else{
                    ((ImageView)v).setImageResource(R.drawable.key_broad);
                    SystemUtils.hideSoftInput(this,inputEt);
                    mGridView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.post:
                // Empty input is refused with a toast; otherwise the reply goes to the header
                // comment, aimed at reply_id.
                if(TextUtils.isEmpty(inputEt.getText().toString())){
                    ToastUtils.showToast("请先输入回复内容");
                    return;
                }
                postReply(mCommentListBean.getId(),reply_id);
                break;
        }
    }

    /**
     * Posts the input text as a reply to comment message_id, aimed at reply reid (empty for the
     * comment itself), with a fixed "source" value. On success the input is reset and event 19002
     * carries the comment id, which this activity's own onEvent uses to raise the reply count and
     * reload. A failure status shows the server's message, and a network error shows a toast.
     */
    private void postReply(String message_id,String reid) {
        Map<String, String> requestMap = NetParams.getMap();
        String reReadingTime = String.valueOf(NetParams.getProofReadingTime());
        requestMap.put("key", NetParams.getKey(reReadingTime));
        requestMap.put("verify", reReadingTime);
        if (Constants.isLogin()){
            requestMap.put("uid", Constants.UserInfo.getResult().getId());
        }
        requestMap.put("cmid", message_id);
        requestMap.put("cont", inputEt.getText().toString());
        requestMap.put("reid",reid);
        requestMap.put("source","10000");


        final Map<String, String> check = CheckParams.checkNull(requestMap);

        LogUtils.i(check);
        LogUtils.i("https://api.reading.example/p/member_reply_in.php");
        OkHttpUtils
                .post()
                .url("https://api.reading.example/p/member_reply_in.php")
                .params(check)
                .build()
                .execute(new EntityCallback<BaseEntity>(new
                        JsonGenericsSerializable()) {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(BaseEntity response, int id) {
                        if (response == null) {
                            return;
                        }
                        if (response.getStatus().equals(
                                StaticKey.ResultCode.SUCCESS_CODE)) {
                            ToastUtils.showToast("回复成功");
                            reInitView();
                            EventBus.getDefault().post(new MessageEvent(19002,mCommentListBean.getId()));
                        } else {
                            ToastUtils.showToast(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Clears the input and hides the keyboard; if the emoji grid is open, clicking the toggle runs
     * onClick's input_type case to close it and reset the icon.
     */
    private void reInitView() {
        inputEt.setText("");
        SystemUtils.hideSoftInput(this,inputEt);
        if(mGridView.getVisibility()==View.VISIBLE){
            inputTypeIv.performClick();
        }
    }

    /**
     * Appends the picked emoji text to the current plain text, re-parses the whole string into
     * emoji spans, and moves the cursor to the end of the combined plain text.
     */
    @Override
    public void StringByEmoji(String emojiString) {
        String content=inputEt.getText().toString()+emojiString;
        inputEt.setText(SpannableStringTool.parseStatusString(content, this, new EmotionsParser(this)));
        inputEt.setSelection(content.length());
    }

    /**
     * Caches the header views. type_1 is the rated-name block and type_2_name the plain name, so
     * only one of them is visible at a time; the book fields are filled only when a book bean
     * exists.
     */
    static class ViewHolder{
        ImageView avatar;
        TextView type_2_name;
        TextView type_1_name;
        CustomRatingBar type_1_star;
        View type_1;
        TextView recommend_content;
        TextView time;
        TextView like;
        TextView reply;
        RelativeLayout book_info;
        ImageView book_cover;
        TextView book_name;
        TextView writer;
        TextView readers;
    }

    /**
     * Handled on the main thread. For 19001, a matching header comment gets its like count raised,
     * e.g. "12" to "13", and is switched to the liked icon and tag 1. Otherwise each reply with
     * that id is marked liked and has its count raised. For 19002 the header's reply count goes up
     * by one, e.g. "4" to "5", the header is rebuilt and the list reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent message) {
        switch (message.getMessage()) {
            case 19001:
                String cmid=(String)message.getData();
                if(mCommentListBean.getId().equals(cmid)){
                    mCommentListBean.setLaud(String.valueOf(Integer.parseInt(mCommentListBean.getLaud())+1));
                    mCommentListBean.setIs_laud(1);
                    mViewHolder.like.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
                    Drawable drawable=ContextCompat.getDrawable(this,R.drawable.like);
                    drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                    mViewHolder.like.setCompoundDrawables(drawable,null,null,null);
                    mViewHolder.like.setText(mCommentListBean.getLaud());
                    mViewHolder.like.setTag(1);
                }else{
                    for(RecommendDetailEntity.ResultBean bean :mResultBeanArrayList){
                        if(bean.getId().equals(cmid)){
                            bean.setIs_laud(1);
                            bean.setLaud(String.valueOf(Integer.valueOf(bean.getLaud())+1));
                            mRecommendReplyLvAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 19002:
                String commentId=(String)message.getData();
                if(mCommentListBean.getId().equals(commentId)){
                    mCommentListBean.setReply_num(String.valueOf(Integer.valueOf(mCommentListBean.getReply_num())+1));
                    initHeadView();
                    reLoadData();
                }
                break;
            default:
                break;
        }
    }
}
