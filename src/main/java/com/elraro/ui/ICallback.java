/*
 * Callback with one method that receives a flag selecting validation-code login, account login or
 * registration.
 */
package com.elraro.ui;

/**
 * 登录、绑定手机等按钮事件回调接口
 */

public interface ICallback {
    /**
     * 调用验证码登录窗口
     */
    public final static int FLAG_LONIN_VALIDATE = 0x111;
    /**
     * 调用账号登录
     */
    public final static int FLAG_LONIN_ACCOUNT = 0x112;
    /**
     * 调用注册页面
     */
    public final static int FLAG_REGISTER = 0x113;

    void loginWithWitchWay(int loginFlag);
}
