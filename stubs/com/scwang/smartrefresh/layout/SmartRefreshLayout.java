// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout, not served): a FrameLayout around one
// content view. Pulling down at the top of the content starts a refresh, pulling up at its end starts a
// load-more (unless setNoMoreData(true)); a text header/footer shows the state until finishRefresh/finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mNoMoreData;
    private View mContent;
    private TextView mHeader;
    private TextView mFooter;
    private float mDownY;
    private int mDragDir;
    private final int mTouchSlop;
    private final int mSize;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSize = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeader = bar(context, Gravity.TOP);
        mFooter = bar(context, Gravity.BOTTOM);
    }

    private TextView bar(Context context, int gravity) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        v.setVisibility(INVISIBLE);
        addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mSize, gravity));
        return v;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The two bars are added first, at indices 0 and 1, so the first child declared in XML is
        // taken as content. Unlike the library, header or footer views declared in XML are not
        // used as a header or footer.
        mContent = getChildCount() > 2 ? getChildAt(2) : null;
    }

    private boolean canPull(int dir) {
        if (mState.isOpening) {
            return false;
        }
        if (dir > 0) {
            return mRefreshListener != null && (mContent == null || !mContent.canScrollVertically(-1));
        }
        return mLoadMoreListener != null && !mNoMoreData && (mContent == null || !mContent.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragDir = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDragDir == 0) {
            float dy = ev.getY() - mDownY;
            if (Math.abs(dy) > mTouchSlop && canPull(dy > 0 ? 1 : -1)) {
                mDragDir = dy > 0 ? 1 : -1;
            }
        }
        return mDragDir != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDir = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drag(ev.getY());
                if (mState == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (mState == RefreshState.ReleaseToLoad) {
                    startLoadMore();
                } else if (!mState.isOpening) {
                    reset();
                }
                mDragDir = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void drag(float y) {
        float dy = y - mDownY;
        if (mDragDir == 0 && Math.abs(dy) > mTouchSlop && canPull(dy > 0 ? 1 : -1)) {
            mDragDir = dy > 0 ? 1 : -1;
        }
        if (mDragDir == 0 || mState.isOpening) {
            return;
        }
        float offset = mDragDir > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2);
        boolean release = Math.abs(offset) >= mSize;
        move(offset);
        if (mDragDir > 0) {
            mState = release ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh;
            show(mHeader, release ? "释放立即刷新" : "下拉可以刷新");
        } else {
            mState = release ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad;
            show(mFooter, release ? "释放立即加载" : "上拉加载更多");
        }
    }

    private void move(float offset) {
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
    }

    private void show(TextView bar, String text) {
        bar.setText(text);
        bar.setVisibility(VISIBLE);
    }

    private void startRefresh() {
        mState = RefreshState.Refreshing;
        move(mSize);
        show(mHeader, "正在刷新...");
        mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        mState = RefreshState.Loading;
        move(-mSize);
        show(mFooter, "正在加载...");
        mLoadMoreListener.onLoadMore(this);
    }

    private void reset() {
        mState = RefreshState.None;
        move(0);
        mHeader.setVisibility(INVISIBLE);
        mFooter.setVisibility(mNoMoreData ? VISIBLE : INVISIBLE);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing || mState == RefreshState.PullDownToRefresh
                || mState == RefreshState.ReleaseToRefresh) {
            // The layout resets at once and never passes through RefreshFinish. The library's
            // finishRefresh() waits briefly and animates the header closed.
            reset();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading || mState == RefreshState.PullUpToLoad
                || mState == RefreshState.ReleaseToLoad) {
            // Likewise, the layout resets at once, without the library's LoadFinish state or
            // closing animation.
            reset();
        }
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mFooter.setText("没有更多数据了");
        if (mState == RefreshState.Loading || !mState.isOpening) {
            reset();
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || mRefreshListener == null) {
            return false;
        }
        // The listener is called at once, inside this call. The library animates the header open
        // before it calls onRefresh.
        startRefresh();
        return true;
    }

    @NonNull
    @Override
    public RefreshState getState() {
        return mState;
    }
}
