/*
 * Gson envelope for login responses: the typed payload, a message read from either JSON key msg or
 * message, and a numeric code.
 */
package com.youzan.mobile.account.http;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
  @SerializedName("data")
  public T data;

  @SerializedName(alternate = "message", value = "msg")
  public String message;

  @SerializedName("code")
  public int code;
}
