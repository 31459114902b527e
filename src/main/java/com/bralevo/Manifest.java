/*
 * Holds one push-provider permission name as a string constant.
 */
package com.bralevo;

public final class Manifest {
  public static final class permission {
    //百度推送
    public static final String com =
        "baidu.push.permission.WRITE_PUSHINFOPROVIDER.raltero.gxfc2015.xin99.com";
  }
}
