// Stand-in for q.rorbin:badgeview's QBadgeView (not served): bindTarget wraps the target view in a frame with
// this view laid over it; the badge text is drawn in a filled circle at the chosen corner (empty text: a dot).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {

    private String mText;
    private int mGravity = Gravity.END | Gravity.TOP;
    private final Paint mBg = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFg = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QBadgeView(Context context) {
        super(context);
        mBg.setColor(Color.RED);
        mFg.setColor(Color.WHITE);
        mFg.setTextAlign(Paint.Align.CENTER);
        setBadgeTextSize(11, true);
    }

    /**
     * A target with no parent is left alone and this view stays unattached; the library throws
     * IllegalStateException instead.
     */
    public Badge bindTarget(View target) {
        if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, lp);
        }
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        mText = text;
        invalidate();
        return this;
    }

    @Override
    public String getBadgeText() {
        return mText;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBg.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mFg.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidate();
        return this;
    }

    /**
     * The flag is ignored and no shadow is ever drawn; the library draws one unless it is turned
     * off.
     */
    @Override
    public Badge setShowShadow(boolean showShadow) {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mText == null) {
            return;
        }
        float r = mText.isEmpty() ? mFg.getTextSize() / 3 : mFg.getTextSize() * 0.8f;
        float cx = (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? r : getWidth() - r;
        float cy = (mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? getHeight() - r : r;
        canvas.drawCircle(cx, cy, r, mBg);
        canvas.drawText(mText, cx, cy - (mFg.ascent() + mFg.descent()) / 2, mFg);
    }
}
