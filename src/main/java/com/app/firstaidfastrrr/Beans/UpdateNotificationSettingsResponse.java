package com.app.firstaidfastrrr.Beans;

/**
 * Reply of changeNotificationSettings; only the common response code is read.
 */
public class UpdateNotificationSettingsResponse extends BaseResponse {
}
