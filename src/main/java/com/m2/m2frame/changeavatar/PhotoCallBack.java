package com.m2.m2frame.changeavatar;

/**
 * Receives the cropped photo as a Base64 JPEG, or hears that it failed.
 */
public interface PhotoCallBack {
    void doSuccess(String base64String);

    void doError();
}
