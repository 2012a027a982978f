// Stand-in for Getui's com.igexin.sdk.Tag (a push tag name).
package com.igexin.sdk;

public class Tag {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
