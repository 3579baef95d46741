package com.zaldenix.nanajiang.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zaldenix.nanajiang.application.AppApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Started by WeChat with its answer; a successful share is passed to the handler stored on
 * AppApplication.wxShareHandler as what == 1.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppApplication) getApplication()).wxApi.handleIntent(getIntent(), this);
        // The activity only passes the answer on and shows nothing; it finishes at once, whether
        // or not the intent carried an answer.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only errCode 0 counts as success; any other code sends nothing. Without a stored handler
        // the answer is dropped.
        if (resp.errCode == 0 && AppApplication.wxShareHandler != null) {
            AppApplication.wxShareHandler.sendEmptyMessage(1);
        }
    }
}
