/*
 * Serializable holder for an open-SDK login: the calling app's name, logo and package, user
 * identifiers, an authorization code, and access and refresh tokens.
 */
package com.evvetor.qingchat.sdk;

import java.io.Serializable;

public class OpenSdkLoginBean implements Serializable {

  private static final long serialVersionUID = 3670675937335766596L;

  public String uid;

  /**
   * 应用名称
   */
  public String name;

  /**
   * 应用logo
   */
  public String logo;

  /**
   * 应用包名
   */
  public String package_name;

  public String user_type;

  public String openid;

  /**
   * 授权 code
   */
  public String code;

  public String access_token;

  public String refresh_token;
}
