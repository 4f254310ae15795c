package com.app.firstaidfastrrr.network;

import com.app.firstaidfastrrr.Beans.CheckUserRegistrationRequest;
import com.app.firstaidfastrrr.Beans.CheckUserRegistrationResponse;
import com.app.firstaidfastrrr.Beans.HospitalListingReponseBean;
import com.app.firstaidfastrrr.Beans.ListNotificationRequestBean;
import com.app.firstaidfastrrr.Beans.ListNotificationResponseBean;
import com.app.firstaidfastrrr.Beans.LoginBeanRequest;
import com.app.firstaidfastrrr.Beans.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit endpoints; relative paths resolve against the client's base URL and every call selects
 * the server action through the rquest query parameter.
 */
public interface ApiInterface {

    /**
     * Method to check user login call
     * @return login response
     */
    @POST("api.php?rquest=login")
    Call<LoginResponse> checkLogin(@Body LoginBeanRequest loginBeanRequest);

    /**
     * Method to check whether the user is registered through social login
     */
    @POST("api.php?rquest=checkUserSocialLogin")
    Call<CheckUserRegistrationResponse> checkUserRegistration(@Body CheckUserRegistrationRequest body);

    /**
     * Method to get Hospital List
     * @param url full request url
     */
    @GET
    Call<HospitalListingReponseBean> getHospitalList(@Url String url);

    /**
     * Method to get notification list
     */
    @POST("api.php?rquest=listspecificUserNotifications")
    Call<ListNotificationResponseBean> getNotification(@Body ListNotificationRequestBean listNotificationRequestBean);

}
