/*
 * Pairs each payment platform with a one-letter code string returned by getCode.
 */
package com.lannera.trainee.enum_;

public enum PayPlatform {
    AliPay("z"), WXPay("w");
    private String code;

    PayPlatform(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

}
