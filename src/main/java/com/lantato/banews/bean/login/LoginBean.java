/*
 * Gson-mapped user account record: uid, source, name, gender, portrait URL, email and id.
 */
package com.lantato.banews.bean.login;

import com.google.gson.annotations.SerializedName;

public class LoginBean {
  @SerializedName("uid") public String uid;
  @SerializedName("source") public String source;
  @SerializedName("name") public String name;
  @SerializedName("gender") public int gender;
  @SerializedName("portrait") public String portrait;
  @SerializedName("email") public String email;
  @SerializedName("id") public String id;

  /**
   * Puts string fields in single quotes and prints gender bare. A null field shows as 'null',
   * because string concatenation renders null that way.
   */
  @Override public String toString() {
    return "LoginBean{" +
        "uid='" + uid + '\'' +
        ", source='" + source + '\'' +
        ", name='" + name + '\'' +
        ", gender=" + gender +
        ", portrait='" + portrait + '\'' +
        ", email='" + email + '\'' +
        ", id='" + id + '\'' +
        '}';
  }
}
