/*
 * Stand-in (stubs/): the served AQuery 0.25.9 has no post(url, JSONObject, type, callback), which the
 * app calls 69 times. This class takes the jar's place and adds it; everything else is the jar's own
 * AbstractAQuery.
 */
package com.androidquery;

import android.app.Activity;
import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.Constants;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class AQuery extends AbstractAQuery<AQuery> {

    public AQuery(Activity act) {
        super(act);
    }

    public AQuery(Context context) {
        super(context);
    }

    /** POSTs the object as a UTF-8 JSON body. */
    public <K> AQuery post(String url, JSONObject json, Class<K> type, AjaxCallback<K> callback) {
        try {
            callback.url(url).type(type).method(Constants.METHOD_POST)
                    .header("Content-Type", "application/json")
                    .param(Constants.POST_ENTITY, new StringEntity(json.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return ajax(callback);
    }
}
