/*
 * Holds a user code and user ID that Java sets and JavaScript in a WebView reads through bridge
 * methods, and lets script ask AppActivity to open a URL.
 */
package org.cocos2dx.javascript;

import android.webkit.JavascriptInterface;

public final class GameInterface {
    /**
     * Both fields start as "", so script that reads them before the setters run gets an empty
     * string.
     */
    private String userCode = "";

    private String userId = "";

    public GameInterface() {
    }

    @JavascriptInterface
    public String getUserCode() {
        return userCode;
    }

    @JavascriptInterface
    public String getUserID() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    @JavascriptInterface
    public void openUrl(String url) {
        AppActivity.openUrl(url);
    }
}
