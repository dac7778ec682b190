// Stand-in for com.lcodecore.tkrefreshlayout (not served): a small working replacement, written from the app's calls.
package com.lcodecore.tkrefreshlayout;

/** What a TwinklingRefreshLayout reports to; override the calls you need. */
public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
