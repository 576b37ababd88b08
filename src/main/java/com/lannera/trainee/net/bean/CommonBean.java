package com.lannera.trainee.net.bean;

/**
 * 通用类型返回值，data为字符串
 */
public class CommonBean extends BaseBean<String> {

}
