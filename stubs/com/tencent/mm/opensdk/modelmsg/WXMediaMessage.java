// Stand-in for the WeChat OpenSDK: the message shared to WeChat.
package com.tencent.mm.opensdk.modelmsg;

import java.io.Serializable;

public class WXMediaMessage implements Serializable {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject extends Serializable {
    }
}
