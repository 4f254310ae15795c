/*
 * Adds nothing to BaseResponse, so this reply is read only through inherited fields.
 */
package com.app.firstaidfastrrr.Beans;

public class RegiterNotificationResponseBean extends BaseResponse {
}
