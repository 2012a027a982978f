// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: no account is ever signed in, so every value is empty.
package cn.sharesdk.framework;

public class PlatformDb {
    public String get(String key) {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }
}
