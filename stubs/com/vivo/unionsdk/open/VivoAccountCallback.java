// Stand-in for the vivo union SDK's sign-in callback (the SDK is not served).
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String userName, String openId, String authToken);

    void onVivoAccountLogout(int status);

    void onVivoAccountLoginCancel();
}
