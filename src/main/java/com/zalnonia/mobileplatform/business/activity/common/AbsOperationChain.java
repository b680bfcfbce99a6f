/*
 * Base for chain classes: it holds a context for subclasses and the one presenter that serves as
 * the next link.
 */
package com.zalnonia.mobileplatform.business.activity.common;

import android.content.Context;

public abstract class AbsOperationChain {
    protected Context mContext;

    private IPresenter mChainItem;

    public IPresenter getChainItem() {
        return mChainItem;
    }

    public void setChainItem(IPresenter mChainItem) {
        this.mChainItem = mChainItem;
    }

}
