// Stand-in for com.zhy.http.okhttp (not served): a small working replacement on okhttp3, written from the app's calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * What a request reports to. parseNetworkResponse runs on the network thread; the other methods
 * are called on the main thread.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
