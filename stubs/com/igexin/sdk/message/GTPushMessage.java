package com.igexin.sdk.message;

/**
 * Stand-in for Getui's GTPushMessage (the SDK is not served): what every push callback carries.
 */
public class GTPushMessage {
    protected String appid;
    protected String clientId;
    protected String pkgName;

    public String getAppid() {
        return appid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPkgName() {
        return pkgName;
    }
}
