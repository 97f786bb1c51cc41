// Stand-in for the WeChat OpenSDK: a mini program shared to WeChat.
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public static final int MINIPROGRAM_TYPE_RELEASE = 0;

    public String webpageUrl;
    public int miniprogramType;
    public String userName;
    public String path;
}
