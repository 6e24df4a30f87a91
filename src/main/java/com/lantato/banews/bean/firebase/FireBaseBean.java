/*
 * Abstract base for push payloads, carrying a type and a push id; nothing here maps it through
 * Gson.
 */
package com.lantato.banews.bean.firebase;

public abstract class FireBaseBean {
  public int type;
  public int pushId;

  @Override public String toString() {
    return "FireBaseBean{"
        + "type="
        + type
        + ", pushId="
        + pushId
        + '}';
  }
}
