// Stand-in for the WeChat OpenSDK: a video link shared to WeChat.
package com.tencent.mm.opensdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
