/*
 * A concrete HttpCallback whose onShowLog and resultSuccess do nothing, for callers that need no
 * result handling.
 */
package com.ww.util.network;

import android.content.Context;

public class SimpleHttpCallback extends HttpCallback {

    public SimpleHttpCallback(Context context, boolean showDialog) {
        super(context, showDialog);
    }

    @Override
    public void onShowLog(String log) {

    }

    @Override
    public void resultSuccess(ResponseBean responseBean) {

    }

}
