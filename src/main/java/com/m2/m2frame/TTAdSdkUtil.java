/*
 * An ad helper whose behaviour comes wholly from AdUtilProto; it adds nothing.
 */
package com.m2.m2frame;

public class TTAdSdkUtil extends AdUtilProto {
}
