// Stand-in for the WeChat OpenSDK: a request the app sends to WeChat, carried in an Intent's extras.
package com.tencent.mm.opensdk.modelbase;

import java.io.Serializable;

public abstract class BaseReq implements Serializable {
    public String transaction;
}
