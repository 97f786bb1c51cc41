// Stand-in for the WeChat OpenSDK (WeChat is another app, not part of this module): the types of
// WeChat's replies.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
