// Stand-in for the WeChat OpenSDK: a music link shared to WeChat.
package com.tencent.mm.opensdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
}
