// Stand-in for the QQ SDK class com.tencent.tauth.UiError, written from the app's callers.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
    public String errorDetail;
}
