package com.app.firstaidfastrrr.Beans;

/**
 * Reply type of the Retrofit login call; nothing beyond the common response code is read.
 */
public class LoginResponse extends BaseResponse {
}
