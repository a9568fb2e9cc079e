/*
 * Declares a Retrofit service in which every method issues a POST to a relative path, resolved
 * against the base URL of whatever Retrofit instance builds it. Each returns a Call that does
 * nothing until the caller executes or enqueues it.
 */
package com.eldevel.suits.api;

import com.eldevel.suits.recharge.model.GroupRequest;
import com.eldevel.suits.recharge.model.GroupResponce;
import com.eldevel.suits.recharge.model.HistoryRequest;
import com.eldevel.suits.recharge.model.HistoryResponce;
import com.eldevel.suits.recharge.model.NotiResponce;
import com.eldevel.suits.recharge.model.RechargeRequest;
import com.eldevel.suits.recharge.model.RechargeResponce;
import com.eldevel.suits.recharge.model.RemunerationResponce;
import com.eldevel.suits.recharge.model.TaskRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RechargeApi {

    /**
     * Retrofit headers apply per method, so each of the first three calls repeats this JSON
     * content type and no-cache pair.
     */
    @Headers({"Content-Type: application/json", "cache-control:no-cache"})
    @POST("wlenvogpcaodjrumfi")
    Call<GroupResponce> getGroups(@Body GroupRequest groupRequest);

    @Headers({"Content-Type: application/json", "cache-control:no-cache"})
    @POST("rrnocuaijtcfqxwuat")
    Call<HistoryResponce> getHistory(@Body HistoryRequest historyRequest);

    @Headers({"Content-Type: application/json", "cache-control:no-cache"})
    @POST("myjrfomlnxyzjzjfgr")
    Call<RechargeResponce> submitRecharge(@Body RechargeRequest rechargeRequest);

    /**
     * No static headers here, so the content type comes from the converter that serializes the
     * body.
     */
    @POST("cjcizumaaxdsxaewag")
    Call<RemunerationResponce> getRemuneration(@Body TaskRequest taskRequest);

    /**
     * Takes no body, so this POST is sent without request content.
     */
    @POST("zmjovagnlaguuwamrg")
    Call<NotiResponce> getNotifications();

}
