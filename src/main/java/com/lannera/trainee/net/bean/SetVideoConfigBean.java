/*
 * Response type for a video config update; its data type declares no fields.
 */
package com.lannera.trainee.net.bean;

public class SetVideoConfigBean extends BaseBean<SetVideoConfigBean.SetVideoConfig>{
    public class SetVideoConfig {
    }
}
