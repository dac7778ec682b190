/*
 * Shows one list of topic book lists taken from the shared BookListEntity singleton, with the
 * source chosen by the "type" argument given to newInstance. No request is made: the content is
 * shown as soon as the views are built. Tapping a row puts that item's id into the shared MapUtils
 * map and opens BookListDetailActivity with it.
 */
package com.bratalix.plamreading.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.BookListDetailActivity;
import com.bratalix.plamreading.adapter.BookListLvAdapter;
import com.bratalix.plamreading.entity.BookListEntity;
import com.bratalix.plamreading.entity.TopicBean;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookListFragment extends BaseFragment {
    private BookListEntity mBookListEntity;
    private BookListLvAdapter mBookListLvAdapter;
    private ListView mListView;
    private String type;

    /**
     * The type travels in the arguments bundle, so it is restored when the system re-creates the
     * fragment.
     */
    public static BookListFragment newInstance(String type) {
        BookListFragment fragment = new BookListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content layout must be set before super.onCreateView, which adds rootView to the
        // base frame.
        setContextView(R.layout.fragment_book_list);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        // The singleton is read again on each view creation, so the list reflects whatever data it
        // holds at that moment.
        mBookListEntity = BookListEntity.getInstance();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void initAllViews() {
        mListView = (ListView) rootView.findViewById(R.id.book_list_lv);
        // Goes straight to the content instead of the loading view because the data is already in
        // memory.
        showRootView();
        initListView();
    }

    /**
     * Builds the rows from the singleton according to type and binds the click handler to the same
     * list that feeds the adapter.
     */
    private void initListView() {
        List<TopicBean> list = new ArrayList<>();
        // Type "1" shows the pop list reversed (when there is one), followed by hot_new, but only
        // when hot_new is non-empty.
        if (type.equals("1") && mBookListEntity != null && mBookListEntity.getResult() != null && mBookListEntity.getResult().getHot_new() != null && !mBookListEntity.getResult().getHot_new().isEmpty()) {
            if (mBookListEntity.getResult().getPop() != null) {
                list.addAll(mBookListEntity.getResult().getPop());
            }
            // Only the pop items are reversed, because hot_new is appended afterwards. For
            // example, pop [A, B, C] and hot_new [D, E] give [C, B, A, D, E].
            Collections.reverse(list);
            list.addAll(mBookListEntity.getResult().getHot_new());
            mBookListLvAdapter = new BookListLvAdapter(getSoftReferenceContext(), 0, list);
        } else if (type.equals("2") && mBookListEntity != null && mBookListEntity.getResult() != null && mBookListEntity.getResult().getHot_new() != null && !mBookListEntity.getResult().getHot_new().isEmpty()) {
            // Type "2" uses the hot_new list object itself rather than a copy.
            list = mBookListEntity.getResult().getHot_new();
            mBookListLvAdapter = new BookListLvAdapter(getSoftReferenceContext(), 0, list);
        } else if (mBookListEntity != null && mBookListEntity.getResult() != null && mBookListEntity.getResult().getPop() != null && !mBookListEntity.getResult().getPop().isEmpty()) {
            list = mBookListEntity.getResult().getPop();
            mBookListLvAdapter = new BookListLvAdapter(getSoftReferenceContext(), 0, mBookListEntity.getResult().getPop());
        }
        mListView.setAdapter(mBookListLvAdapter);
        // A final copy is needed for the anonymous listener. Click positions index into the same
        // list the adapter was given.
        final List<TopicBean> finalList = list;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The shared map is cleared first so that extras from an earlier navigation are
                // not passed along with the id.
                MapUtils.clean();
                MapUtils.getMap().put("id", finalList.get(i).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookListDetailActivity.class, MapUtils.getMap());
            }
        });
    }

    /**
     * Nothing to reload, since the data comes from memory rather than a request.
     */
    @Override
    public void reLoadData() {
    }

}
