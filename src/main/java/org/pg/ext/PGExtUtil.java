/*
 * Bridges game and app values between Java and the native engine: every method except
 * getCountryCode is native, so the native library must be loaded before they are called.
 */
package org.pg.ext;

public class PGExtUtil {

    /**
     * Always returns "CN", whatever the device locale.
     */
    public static String getCountryCode() {
        return "CN";
    }
    public static native String getVersion();
    public static native String getBundleID();
    /**
     * The three iap methods report a purchase outcome to native code by product ID, and only a
     * success also carries the order ID.
     */
    public static native void iapSuccess(String orderId, String productId);
    public static native void iapFail(String productId);
    public static native void iapCancel(String productId);

    public static native int    getPlatformID();	//platform id
    public static native int    getChannelID();	//channel id
    public static native int    getAreaID();		//area id
    public static native int    getOprID();			//opr id
    public static native String getHttpSecret();	//http接口密钥
    public static native String getIndServerUrl();//http服务器地址
    public static native String getRoleName();	//游戏内的角色名字
    public static native String getDeviceID();	//设备ID


}
