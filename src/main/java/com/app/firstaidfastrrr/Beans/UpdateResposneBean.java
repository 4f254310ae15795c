package com.app.firstaidfastrrr.Beans;

/**
 * Reply of updateProfile; only the common response code is read.
 */
public class UpdateResposneBean extends BaseResponse {
}
