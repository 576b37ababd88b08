/*
 * One constant, android, carrying the code "a" that getCode returns.
 */
package com.lannera.trainee.enum_;

public enum DeviceType {
    android("a");
    private String code;

    DeviceType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

}
