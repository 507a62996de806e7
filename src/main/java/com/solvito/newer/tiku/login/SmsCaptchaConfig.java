package com.solvito.newer.tiku.login;

/**
 * 短信验证码验签相关的配置常量
 */
public final class SmsCaptchaConfig {

    /**
     * Constants holder; not instantiable.
     */
    private SmsCaptchaConfig() {
    }

    /** 验证码校验参数的字段名。 */
    public static final String SMS_CAPTCHA_PARAM_NAME = "CaptchaVerifyParam";

    /** 是否使用 V1 版短信验证码。 */
    public static final boolean SMS_USE_V1_VER_CODE = true;

    /** 发送短信时是否携带 {@link #SMS_CAPTCHA_PARAM_NAME} 校验参数。 */
    public static final boolean SMS_SEND_CAPTCHA_PARAM = true;
}
