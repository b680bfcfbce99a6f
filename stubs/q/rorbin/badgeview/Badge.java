// Stand-in for q.rorbin:badgeview's Badge interface (not served): the members the app calls.
package q.rorbin.badgeview;

public interface Badge {
    Badge setBadgeText(String text);

    String getBadgeText();

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgeGravity(int gravity);

    Badge setShowShadow(boolean showShadow);
}
