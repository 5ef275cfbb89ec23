package cn.sharesdk.onekeyshare;

import android.content.Context;

/**
 * Stand-in for ShareSDK's OnekeyShare, with the members the app calls. It keeps what it was
 * given and shares nothing: show only makes it lastShown, where a test reads what the last share
 * held. Dialog mode, SSO and silent settings change only how a real share would look, so they
 * are not kept.
 */
public class OnekeyShare {
    /** The OnekeyShare that show was last called on, or null. */
    public static OnekeyShare lastShown;

    public String text;
    public String title;
    public String imageUrl;
    public String url;
    public String titleUrl;
    public String comment;
    public String site;
    public String siteUrl;
    public String platform;

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setSilent(boolean silent) {
    }

    public void show(Context context) {
        lastShown = this;
    }
}
