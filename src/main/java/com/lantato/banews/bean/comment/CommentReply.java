/*
 * Comment that another comment replies to; it builds the text shown for that reply.
 */
package com.lantato.banews.bean.comment;

import android.text.TextUtils;

public class CommentReply extends CommentBase {

  public String initReply() {
    StringBuilder sb = new StringBuilder();
    sb.append("@")
        .append(TextUtils.isEmpty(name) ? " " : name)
        .append(" ")
        .append(TextUtils.isEmpty(comment) ? " " : comment);
    return sb.toString();
  }
}
