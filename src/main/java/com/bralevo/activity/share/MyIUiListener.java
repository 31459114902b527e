/*
 * Implements the QQ SDK's IUiListener with empty handlers, so complete, error and cancel results
 * are all ignored.
 */
package com.bralevo.activity.share;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * qq分享
 */
public class MyIUiListener implements IUiListener {

    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }
}
