/*
 * Runs the book search screen, which switches between three panels in one layout: hot searches
 * with saved history, live suggestions while typing, and keyword results. Typing calls
 * getBeforehandSearch for suggestions. The search key, a history row or a type 8 suggestion calls
 * getWordSearch, and clearing the text returns to the hot and history panel and cancels the tagged
 * requests. The mode field records which panel the latest request is for, so a suggestion or
 * result response that arrives late is dropped once the user has moved on. Successful keyword
 * searches are stored through SQLUtils and reloaded into the history list, while other row taps
 * open detail or category screens.
 */
package com.bratalix.plamreading.activity.book;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.SearchHotGvAdapter;
import com.bratalix.plamreading.adapter.TypeFreeLvAdapter;
import com.bratalix.plamreading.entity.BeforhandEntity;
import com.bratalix.plamreading.entity.BookListItemBean;
import com.bratalix.plamreading.entity.HotSearchEntity;
import com.bratalix.plamreading.entity.WordSearchEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SQLUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.SystemUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 搜索页面
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Wraps mHistory by reference, so isNoHistory refreshes it by refilling that same list and
     * then notifying the adapter.
     */
    private HistoryLvAdapter mHistoryLvAdapter;
    private TextView mNoHistory;
    private ListView mHistoryLv;
    private ListView mSuggestLv;
    private ListView mResultLv;
    private TextView mCancelTv;
    private EditText mEditText;
    /**
     * Container for the hot search grid and the history list; it is shown while the box is empty
     * and hidden when suggestions or results arrive.
     */
    private View mHotHistoryView;
    private BeforehandSearchLvAdapter mBeforehandSearchLvAdapter;
    private SearchHotGvAdapter mSearchHotGvAdapter;
    private TypeFreeLvAdapter mTypeFreeLvAdapter;

    /**
     * Each of these lists is handed to its adapter when the adapter is created, so every refresh
     * clears and refills it in place rather than assigning a new list.
     */
    private List<BookListItemBean> mBookListItemBeans = new ArrayList<>();
    private List<BeforhandEntity.ResultBean.SearchSuggestBean> mBeforeHandEntities = new ArrayList<>();
    private List<HotSearchEntity.ResultBean> mResultBeanList = new ArrayList<>();
    private List<String> mHistory = new ArrayList<>();

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_search);
    }

    /**
     * When false, the next text change skips the suggestion request. It is set false just before a
     * chosen keyword is written into mEditText, and onTextChanged sets it back to true, so only
     * that one programmatic change is skipped.
     */
    private boolean isSearchBefore=true;
    /**
     * Marks the panel the latest request is for: 1 means the box is empty, 2 means suggestions and
     * 3 means keyword results. Each response handler compares mode with its own value and returns
     * on a mismatch. For example, pressing search sets 3 and typing afterwards sets 2, so the
     * pending result response is thrown away.
     */
    private int mode=1;
    /**
     * Sent as p with keyword searches; no code here moves it off 1.
     */
    int page=1;
    /**
     * Wires up every view and listener, then requests the hot search list. The loading view stays
     * until getHotSearch shows either the root view or the retry view.
     */
    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        isShowActionBar(false);
        mNoHistory = findViewById(R.id.no_history);
        mHistoryLv = findViewById(R.id.history_lv);
        mHistoryLvAdapter = new HistoryLvAdapter(this, mHistory);
        mHistoryLv.setAdapter(mHistoryLvAdapter);
        // Fills the history list from storage before any search and chooses between the list and
        // the empty-history text.
        isNoHistory();
        findViewById(R.id.clean_history).setOnClickListener(this);
        // A history tap writes the keyword into the box and searches at once. isSearchBefore is
        // cleared first so that the setText call does not also send a suggestion request.
        mHistoryLv.setOnItemClickListener((parent, view, position, id) -> {
            isSearchBefore=false;
            mEditText.setText(mHistory.get(position));
            // Moves the cursor to the end of the inserted keyword.
            mEditText.setSelection(mEditText.getText().toString().length());
            getWordSearch(mHistory.get(position));

        });

        mHotHistoryView = findViewById(R.id.layout_1);
        mSuggestLv = findViewById(R.id.layout_2_lv);
        mBeforehandSearchLvAdapter = new BeforehandSearchLvAdapter(getSoftReferenceContext(), mBeforeHandEntities);
        mSuggestLv.setAdapter(mBeforehandSearchLvAdapter);
        mSuggestLv.setOnItemClickListener((parent, view, position, id) -> {
            ViewsUtils.setViewNotDoubleClick(view);
            BeforhandEntity.ResultBean.SearchSuggestBean searchSuggestBean = mBeforeHandEntities.get(position);
            // A suggestion is acted on only when it has both a title and an id, even for types 4
            // to 6, which pass neither of them on.
            if (searchSuggestBean == null) {
                return ;
            }
            if (TextUtils.isEmpty(searchSuggestBean.getTitle())) {
                return;
            }
            if (TextUtils.isEmpty(searchSuggestBean.getId())) {
                return;
            }
            // The type picks the target: 1 opens the writer page by id, 2 a category list by id
            // and title, 3 a tag list by title, 4 to 6 fixed special lists, and 7 the book detail
            // by id. Type 8 runs a keyword search for the title on this screen.
            switch (searchSuggestBean.getType()) {


                case 1:
                    /*作者*/
                    MapUtils.clean();
                    MapUtils.getMap().put("writer_id", searchSuggestBean.getId());
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),
                            WriterInfoActivity.class, MapUtils.getMap());
                    break;
                case 2:
                    /*分类*/
                    MapUtils.clean();
                    MapUtils.getMap().put("typename", searchSuggestBean.getTitle());
                    MapUtils.getMap().put("type", "u");
                    MapUtils.getMap().put("cid",searchSuggestBean.getId());
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),
                            ClassifyListForTypesOrTagsActivity.class, MapUtils.getMap());
                    break;
                case 3:
                    /*标签*/
                    MapUtils.clean();
                    MapUtils.getMap().put("type", "1");
                    MapUtils.getMap().put("typename", searchSuggestBean.getTitle());
                    MapUtils.getMap().put("kw",searchSuggestBean.getTitle());
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),
                            ClassifyListForTypesOrTagsActivity.class, MapUtils.getMap());
                    break;
                case 4:
                    /*免费*/
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("sex", "1");
                    hashMap.put("typename", "免费专区");
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),
                            ClassifyListForTypesOrTagsActivity.class, hashMap);
                    break;
                case 5:
                    /*短篇*/
                    Map<String, String> hashMap1 = new HashMap<>();
                    hashMap1.put("sex", "1");
                    hashMap1.put("typename", "短篇专区");
                    hashMap1.put("type", "d");
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),
                            ClassifyListForTypesOrTagsActivity.class, hashMap1);
                    break;
                case 6:
                    /*包月*/
                    MapUtils.clean();

                    MapUtils.getMap().put("typename", "包月书库");
                    MapUtils.getMap().put("sex", "1");
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),
                            ClassifyListForTypesOrTagsActivity.class, MapUtils.getMap());
                    break;
                case 7:
                    /*书籍*/
                    MapUtils.clean();
                    MapUtils.getMap().put("book_id", searchSuggestBean.getId());
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),
                            BookDetailActivity.class, MapUtils.getMap());
                    break;
                case 8:
                    // Follows the same steps as a history tap: skip the suggestion request that
                    // setText triggers, then search for the title.
                    isSearchBefore=false;
                    mEditText.setText(searchSuggestBean.getTitle());
                    mEditText.setSelection(mEditText.getText().toString().length());
                    getWordSearch(searchSuggestBean.getTitle());
                    break;
                default:
                    break;
            }

        });


        mResultLv = findViewById(R.id.layout_3_lv);
        // The result list reuses TypeFreeLvAdapter over mBookListItemBeans; the 0 argument is
        // passed through unchanged.
        mTypeFreeLvAdapter = new TypeFreeLvAdapter(
                getSoftReferenceContext(),0, mBookListItemBeans);
        mResultLv.setAdapter(mTypeFreeLvAdapter);

        GridView searchGv = findViewById(R.id.search_gv);
        mSearchHotGvAdapter = new SearchHotGvAdapter(getSoftReferenceContext(), mResultBeanList);
        searchGv.setAdapter(mSearchHotGvAdapter);

        // Result-row and hot-grid taps both clear the inherited mMap and put that row's id in it
        // before opening the book detail.
        mResultLv.setOnItemClickListener((parent, view, position, id) -> {
                    mMap.clear();
                    mMap.put("book_id", mBookListItemBeans.get(position).getId());
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookDetailActivity.class, mMap);

                }
        );

        searchGv.setOnItemClickListener((parent, view, position, id) -> {
            mMap.clear();
            mMap.put("book_id", mResultBeanList.get(position).getId());
            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookDetailActivity.class, mMap);
        });

        mCancelTv = findViewById(R.id.search_cancel_tv);
        mCancelTv.setOnClickListener(this);
        mEditText = findViewById(R.id.search_et);
        // Only the keyboard's search action starts a search, and an empty box is searched with an
        // empty keyword. Returning false leaves the editor's default action handling in place.
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                getWordSearch(mEditText.getText().toString());
            }
            return false;
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text puts the screen in mode 1. Both lists are hidden, the hot and history
                // panel comes back, and every request tagged with this activity is cancelled. That
                // covers pending suggestion and keyword searches but not the untagged hot search
                // request.
                if (TextUtils.isEmpty(s.toString())) {
                    mode = 1;
                    mSuggestLv.setVisibility(View.GONE);
                    mResultLv.setVisibility(View.GONE);
                    mHotHistoryView.setVisibility(View.VISIBLE);
                    OkHttpUtils.getInstance().cancelTag(SearchActivity.this);
                } else {
                    // Each non-empty change sends a suggestion request for the whole text. The
                    // exception is a change made right after isSearchBefore was cleared, which
                    // only restores the flag.
                    if (isSearchBefore) {
                        getBeforehandSearch(s.toString());
                    }else {
                        isSearchBefore=true;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The hot search header is handled in onClick, which opens the full hot list.
        findViewById(R.id.hot_search).setOnClickListener(this);
        /*获取热门搜索列表*/
        getHotSearch();
    }

    /**
     * Reloads mHistory from SQLUtils.selectHistory and shows either the list or the no-history
     * text. It is called on create, after each saved keyword search and after clearing, so the
     * list matches storage at those points.
     */
    private void isNoHistory() {
        mHistory.clear();
        mHistory.addAll(SQLUtils.selectHistory());
        mHistoryLvAdapter.notifyDataSetChanged();
        if (mHistory.isEmpty()) {
            mHistoryLv.setVisibility(View.GONE);
            mNoHistory.setVisibility(View.VISIBLE);
        } else {
            mHistoryLv.setVisibility(View.VISIBLE);
            mNoHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads only the hot search list, which is the only request here that shows the retry view
     * when it fails.
     */
    @Override
    public void reLoadData() {
        getHotSearch();
    }


    @Override
    public void doSomethingOnResume() {

    }

    /**
     * 获取热门搜索列表
     */
    private void getHotSearch() {
        // Each request is signed: verify carries the time from NetParams.getProofReadingTime, and
        // key is derived from that same value by NetParams.getKey, so both must come from one
        // call.
        String verifyTime = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verifyTime);
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verifyTime);
        map.put("sex_channel", Constants.sex);
        map.put("key", key);
        // The map returned by CheckParams.checkNull is what gets posted, not the raw map.
        Map<String, String> checkNull = CheckParams.checkNull(map);
        LogUtils.i(checkNull);
        LogUtils.i("https://reader.example/search_rec.php");
        // This request has no tag, so the cancelTag call made when the text is cleared does not
        // stop it.
        OkHttpUtils.post()
                .url("https://reader.example/search_rec.php")
                .params(checkNull)
                .build()
                .execute(new EntityCallback<HotSearchEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure switches to the retry view, whose reload calls
                        // getHotSearch again.
                        showReDoView();
                    }

                    @Override
                    public void onResponse(HotSearchEntity response, int id) {
                        // A callback can arrive after the activity is destroyed, and this check
                        // keeps it away from dead views.
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // A null body or any status other than the success code is handled like a
                        // network error.
                        if (response == null || !response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showReDoView();
                            return;
                        }

                        showRootView();
                        // The list is refilled in place because mSearchHotGvAdapter holds this
                        // same list.
                        mResultBeanList.clear();
                        mResultBeanList.addAll(response.getResult());
                        mSearchHotGvAdapter.notifyDataSetChanged();

                    }
                });

    }


    /**
     * 搜索
     */
    private void getWordSearch(String keyWords) {

        // Hides the keyboard and sets mode 3 before sending, so any suggestion response still
        // pending is dropped when it arrives.
        SystemUtils.hideSoftInput(getSoftReferenceContext(),mEditText);
        mode = 3;
        String verifyTime = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verifyTime);
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", verifyTime);
        // kw is the keyword as typed, while type 1 and o utime are fixed values sent along with
        // the page.
        map.put("kw", keyWords);
        map.put("type", "1");
        map.put("p", String.valueOf(page));
        map.put("o", "utime");
        Map<String, String> checkNull = CheckParams.checkNull(map);
        LogUtils.i(checkNull);
        LogUtils.i("https://reader.example/search_for.php");
        // Tagged with this activity so that clearing the search box cancels it.
        OkHttpUtils.post()
                .url("https://reader.example/search_for.php")
                .params(checkNull)
                .tag(this)
                .build()
                .execute(new EntityCallback<WordSearchEntity>(new JsonGenericsSerializable()) {

                    // A failed keyword search leaves the current panel and lists untouched.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(WordSearchEntity response, int id) {
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }

                        if (response == null || !response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            return;
                        }

                        // If the user has typed or cleared the box since, mode is no longer 3. The
                        // results are then ignored and the keyword is not saved.
                        if (mode != 3) {
                            return;
                        }
                        // The keyword is saved only after a successful response, with each single
                        // quote doubled: it's becomes it''s. isNoHistory then reloads the list so
                        // the new entry appears.
                        SQLUtils.addIntoHistory(keyWords.replace("'", "''"));
                        isNoHistory();
                        mHotHistoryView.setVisibility(View.GONE);
                        mSuggestLv.setVisibility(View.GONE);
                        mResultLv.setVisibility(View.VISIBLE);
                        // When search_result is null, the results panel is shown but still holds
                        // the previous results.
                        if (response.getResult().getSearch_result() != null) {
                            mBookListItemBeans.clear();
                            mBookListItemBeans.addAll(response.getResult().getSearch_result());
                            mTypeFreeLvAdapter.notifyDataSetChanged();

                        }
                    }

                });

    }

    /**
     * 预加载搜索
     */
    private void getBeforehandSearch(String keyWords) {
        // Setting mode 2 marks suggestions as the wanted panel; a later search or clear changes
        // mode, and this response is then ignored.
        mode = 2;
        String verifyTime = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verifyTime);
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", verifyTime);
        map.put("kw", keyWords);
        Map<String, String> checkNull = CheckParams.checkNull(map);
        LogUtils.i(checkNull);
        LogUtils.i("https://reader.example//search_expand.php");
        OkHttpUtils.post()
                .url("https://reader.example//search_expand.php")
                .params(checkNull)
                .tag(this)
                .build()
                .execute(new EntityCallback<BeforhandEntity>(new JsonGenericsSerializable()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(BeforhandEntity response, int id) {
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }

                        if (response == null || !response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            return;
                        }

                        // Skips the response once a keyword search or a cleared box has set a
                        // different mode.
                        if (mode != 2) {
                            return;
                        }

                        // Switches to the suggestion panel, then refills the list in place. A null
                        // search_suggest leaves the list empty, so the panel shows no rows.
                        mHotHistoryView.setVisibility(View.GONE);
                        mResultLv.setVisibility(View.GONE);
                        mSuggestLv.setVisibility(View.VISIBLE);
                        if (mBeforeHandEntities == null) {
                            mBeforeHandEntities = new ArrayList<>();
                        }
                        mBeforeHandEntities.clear();
                        if (response.getResult().getSearch_suggest() != null) {
                            mBeforeHandEntities.addAll(response.getResult().getSearch_suggest());
                        }
                        mBeforehandSearchLvAdapter.notifyDataSetChanged();

                    }

                });

    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        // Cancel acts as back. clean_history wipes the search_history store and reloads the now
        // empty list, and hot_search opens the full hot list.
        switch (v.getId()) {
            case R.id.search_cancel_tv:
                onBackPressed();
                break;
            case R.id.clean_history:
                SQLUtils.clearHistory("search_history");
                isNoHistory();
                break;
            case R.id.hot_search:
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), HotSearchListActivity.class);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    /**
     * Static adapter over mHistory that builds each keyword row in code instead of from a layout.
     */
    public static class HistoryLvAdapter extends ArrayAdapter<String> {

        HistoryLvAdapter(@NonNull Context context, List<String> objects) {
            super(context, 0, objects);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Builds a new TextView on every call and leaves convertView unused. Each row is small
            // grey keyword text with padding converted from dp.
            TextView textView = new TextView(getContext());
            textView.setTextSize(12);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
            textView.setPadding(DpiUtils.dipTopx(15), DpiUtils.dipTopx(10), DpiUtils.dipTopx(15), DpiUtils.dipTopx(10));
            textView.setText(getItem(position));
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_search_2);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its
            // intrinsic size first; otherwise the icon would not draw at its natural size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(DpiUtils.dipTopx(10));
            LogUtils.d(getItem(position));
            return textView;
        }
    }

    /**
     * Inner rather than static so that getView can inflate rows with SearchActivity.this. Each row
     * shows an icon, the title and a type label chosen from the suggestion type.
     */
    public class BeforehandSearchLvAdapter extends ArrayAdapter<BeforhandEntity.ResultBean.SearchSuggestBean> {

        BeforehandSearchLvAdapter(@NonNull Context context, List<BeforhandEntity.ResultBean.SearchSuggestBean> objects) {
            super(context, 0, objects);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row and caches its views in a holder only when no recycled view is passed
            // in; otherwise it reads the cached holder back from the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_list_item_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.adapter_item_view = convertView.findViewById(R.id.item_layout);
                viewHolder.item_title = convertView.findViewById(R.id.item_title);
                viewHolder.item_type = convertView.findViewById(R.id.type);
                viewHolder.item_icon = convertView.findViewById(R.id.item_head_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BeforhandEntity.ResultBean.SearchSuggestBean searchSuggestBean = getItem(position);
            viewHolder.item_title.setText(searchSuggestBean.getTitle());
            String typeName = "";

            // Uses the same type numbers as the click handler. Types 2 and 3 share the category
            // icon and 4 to 6 share the special-zone icon, while type 8 gets an icon but no label.
            switch (searchSuggestBean.getType()) {
                case 1:
                    /*作者*/
                    typeName = "作者";
                    viewHolder.item_icon.setImageResource(R.drawable.booksearch_auth);
                    break;
                case 2:
                    /*分类*/
                    viewHolder.item_icon.setImageResource(R.drawable.booksearch_class);
                    typeName = "分类";

                    break;
                case 3:
                    /*标签*/
                    viewHolder.item_icon.setImageResource(R.drawable.booksearch_class);
                    typeName = "标签";
                    break;
                case 4:
                    /*免费*/
                    viewHolder.item_icon.setImageResource(R.drawable.booksearch_zhuanqu);
                    typeName = "免费";
                    break;
                case 5:
                    /*短篇*/
                    viewHolder.item_icon.setImageResource(R.drawable.booksearch_zhuanqu);
                    typeName = "短篇";
                    break;
                case 6:
                    /*包月*/
                    viewHolder.item_icon.setImageResource(R.drawable.booksearch_zhuanqu);
                    typeName = "包月";
                    break;
                case 7:
                    viewHolder.item_icon.setImageResource(R.drawable.booksearch_book);
                    typeName = "书名";
                    /*书籍*/
                    break;
                case 8:
                    viewHolder.item_icon.setImageResource(R.drawable.booksearch_glasses);
                    break;
                default:
                    break;
            }


            // An empty typeName, from type 8 or an unknown type, hides the label. A non-empty one
            // shows it again explicitly, because a recycled row may have it hidden.
            if (TextUtils.isEmpty(typeName)) {
                viewHolder.item_type.setVisibility(View.GONE);
            } else {
                viewHolder.item_type.setVisibility(View.VISIBLE);
                viewHolder.item_type.setText(typeName);
            }
            return convertView;
        }
    }

    /**
     * Holds one suggestion row's views so that getView skips findViewById on reuse;
     * adapter_item_view is stored but not read here.
     */
    static class ViewHolder {
        View adapter_item_view;
        TextView item_title;
        TextView item_type;
        ImageView item_icon;
    }
}
