package com.bratalix.plamreading.utils.okhttp;

import com.bratalix.plamreading.utils.LogUtils;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * A request callback that parses the answer into its type argument, as in
 * {@code new EntityCallback<UserInfoEntity>(new JsonGenericsSerializable()) {...}}.
 * onResponse gets null when the body is not JSON of that entity; onError gets the failures.
 */
public abstract class EntityCallback<T> extends Callback<T> {
    private final JsonGenericsSerializable mSerializable;

    public EntityCallback(JsonGenericsSerializable serializable) {
        mSerializable = serializable;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        // A response body can be read only once, so it is kept as a string for the log as well.
        String body = response.body().string();
        // T must be fixed by the direct subclass, as in the example above, because it is read from
        // that subclass's declared superclass.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            // Malformed JSON is caught below. Other exceptions reach onError.
            return mSerializable.transform(body, type);
        } catch (JsonParseException e) {
            LogUtils.e("unparsable answer: " + body);
            return null;
        }
    }
}
