// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry): a request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
