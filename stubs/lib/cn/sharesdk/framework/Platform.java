/* Stand-in for the ShareSDK share / sign-in SDK (cn.sharesdk), written for this app:
 * a share / sign-in platform that reaches no network and no other app. Sharing always reports
 * success; a user exists only when a test has set one with setUser. Listener calls are made
 * synchronously, on the caller's thread. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class Platform {
    /** The action reported by showUser. */
    public static final int ACTION_USER_INFOR = 8;
    /** The action reported by share. */
    public static final int SHARE = 9;

    /** Users by platform name, set only by setUser. */
    private static final Map<String, PlatformDb> USERS = new HashMap<>();
    /** Names of the platforms signed in through showUser and not yet removed. */
    private static final Set<String> AUTHORISED = new HashSet<>();

    private PlatformActionListener listener;

    public Platform(Context context) {
    }

    /**
     * Test hook: only a test's own call sets it. Makes the named platform's user known, so that
     * showUser on that platform succeeds; a null userId forgets the user (and its sign-in).
     */
    public static void setUser(String platformName, String userId, String userName, String userIcon) {
        if (userId == null) {
            USERS.remove(platformName);
            AUTHORISED.remove(platformName);
        } else {
            USERS.put(platformName, new PlatformDb(userId, userName, userIcon));
        }
    }

    public abstract String getName();

    public boolean isAuthValid() {
        return AUTHORISED.contains(getName());
    }

    public void removeAccount(boolean removeCookie) {
        AUTHORISED.remove(getName());
    }

    public PlatformDb getDb() {
        PlatformDb user = USERS.get(getName());
        if (user != null && AUTHORISED.contains(getName())) {
            return user;
        }
        return new PlatformDb(null, null, null);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether to sign in through the platform's app; nothing to choose here. */
    public void SSOSetting(boolean disable) {
    }

    /** Signs in and reports the user's fields, when a test has set a user for this platform. */
    public void showUser(String account) {
        // The account argument is ignored: this stub always reports the user set for the platform,
        // while ShareSDK treats a non-null account as another user to look up and reports the
        // signed-in user only for null.
        PlatformDb user = USERS.get(getName());
        if (user != null) {
            AUTHORISED.add(getName());
        }
        if (listener == null) {
            return;
        }
        if (user == null) {
            listener.onError(this, ACTION_USER_INFOR, new Exception("No " + getName() + " user is signed in"));
            return;
        }
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("userId", user.getUserId());
        fields.put("userName", user.getUserName());
        fields.put("userIcon", user.getUserIcon());
        listener.onComplete(this, ACTION_USER_INFOR, fields);
    }

    /** Hands the content to no app and reports success. */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onComplete(this, SHARE, new HashMap<String, Object>());
        }
    }

    /** What to share; the values are only kept. */
    public static class ShareParams {
        private String title;
        private String text;
        private String imageUrl;
        private int shareType;
        private String site;
        private String siteUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }
}
