// Stand-in for SmartRefreshLayout 1.1's RefreshState (not served): the states the stand-in layout passes through.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(false, false),
    PullDownToRefresh(false, false),
    PullUpToLoad(false, false),
    ReleaseToRefresh(false, false),
    ReleaseToLoad(false, false),
    Refreshing(true, false),
    Loading(true, false),
    RefreshFinish(false, true),
    LoadFinish(false, true);

    /** A refresh or load-more is running. */
    public final boolean isOpening;
    /** A refresh or load-more is closing. */
    public final boolean isFinishing;

    RefreshState(boolean opening, boolean finishing) {
        this.isOpening = opening;
        this.isFinishing = finishing;
    }
}
