/*
 * Declares the backend's endpoints as a Retrofit interface, so each method becomes a request to a
 * path resolved against the base URL the client is built with. Every method returns an unstarted
 * Call that the caller runs with enqueue or execute; a Call runs only once and must be cloned to
 * repeat. Apart from the two register methods and login, every request sends the session token in
 * a header named "Authentication", not the usual Authorization. Bodies are sent three ways:
 * multipart parts when a photo is attached, a Gson-serialised object via @Body, or URL-encoded
 * @Field strings.
 */
package com.cyrimex.p2walletpubg.apis

import com.cyrimex.p2walletpubg.apis.model.AddPaymentMainModel
import com.cyrimex.p2walletpubg.apis.model.AddTaskPointMainModel
import com.cyrimex.p2walletpubg.apis.model.AdvertismentModel
import com.cyrimex.p2walletpubg.apis.model.AllPastTournamentsMainModel
import com.cyrimex.p2walletpubg.apis.model.BannnerMainModel
import com.cyrimex.p2walletpubg.apis.model.ContactUsMainModel
import com.cyrimex.p2walletpubg.apis.model.GetAccountDetailMainModel
import com.cyrimex.p2walletpubg.apis.model.GetUserPaymentListMainModel
import com.cyrimex.p2walletpubg.apis.model.InAppMainModel
import com.cyrimex.p2walletpubg.apis.model.JoinTournamentMainModel
import com.cyrimex.p2walletpubg.apis.model.LevelUsersMainModel
import com.cyrimex.p2walletpubg.apis.model.LoginMainModel
import com.cyrimex.p2walletpubg.apis.model.LogoutMainModel
import com.cyrimex.p2walletpubg.apis.model.NotificationMainModel
import com.cyrimex.p2walletpubg.apis.model.NotificationMessageMainModel
import com.cyrimex.p2walletpubg.apis.model.PushDeviceTokenMainModel
import com.cyrimex.p2walletpubg.apis.model.RegistationMainModel
import com.cyrimex.p2walletpubg.apis.model.SkuDetailMainModel
import com.cyrimex.p2walletpubg.apis.model.ThresholdMainModel
import com.cyrimex.p2walletpubg.apis.model.TournamentFullDetail
import com.cyrimex.p2walletpubg.apis.model.TournamentListMainModel
import com.cyrimex.p2walletpubg.apis.model.UpdateProfileMainModel
import com.cyrimex.p2walletpubg.apis.model.UserPastTournamentsMainModel
import com.cyrimex.p2walletpubg.apis.model.UserUpComingTournamentsMainModel
import com.cyrimex.p2walletpubg.apis.params.AddContactUsParametr
import com.cyrimex.p2walletpubg.apis.params.AddPaymentParameter
import com.cyrimex.p2walletpubg.apis.params.AddTaskPointParameter
import com.cyrimex.p2walletpubg.apis.params.LoginRqPerameters
import com.cyrimex.p2walletpubg.apis.params.LogoutRqParameter
import com.cyrimex.p2walletpubg.apis.params.RegistartionRqParams
import com.cyrimex.p2walletpubg.apis.params.UpdateProfileParameter

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface Api {

    @GET("getAdvertisements")
    fun getAdvertisementKeys(@Header("Authentication") auth: String): Call<AdvertismentModel>

    /**
     * Each text value is its own multipart part named by its annotation, so the caller must wrap
     * every string in a RequestBody; the photo part has no name here because a MultipartBody.Part
     * carries its own name and filename.
     */
    @Multipart
    @POST("register")
    fun getRegistationWithImage(
        @Part("name") name: RequestBody,
        @Part("email") email: RequestBody,
        @Part("phone") phone: RequestBody,
        @Part("referral_by_code") ref_no: RequestBody,
        @Part profilePhoto: MultipartBody.Part
    ): Call<RegistationMainModel>


    /**
     * Uses the same "register" path as the multipart variant, but sends the parameters as one JSON
     * object with no file part.
     */
    @POST("register")
    fun getRegistationWithoutImage(
        @Body parameters: RegistartionRqParams
    ): Call<RegistationMainModel>



    /**
     * Photo variant of the profile update; it shares its path with updateProfileNullPic below, and
     * which of the two is used is up to the caller.
     */
    @Multipart
    @POST("updateProfile")
    fun updateProfile(
        @Header("Authentication") authToken: String,
        @Part("name") name: RequestBody,
        @Part("email") email: RequestBody,
        @Part profilePhoto: MultipartBody.Part
    ): Call<UpdateProfileMainModel>

    /**
     * Same endpoint without a file, sending UpdateProfileParameter as a JSON body.
     */
    @POST("updateProfile")
    fun updateProfileNullPic(
        @Header("Authentication") authToken: String,
        @Body parameters: UpdateProfileParameter
    ): Call<UpdateProfileMainModel>

    @POST("addContactUs")
    fun addContactUs(
        @Header("Authentication") authToken: String,
        @Body addContactUsParameter: AddContactUsParametr
    ): Call<ContactUsMainModel>

    @GET("getNotifications")
    fun getNotification(
        @Header("Authentication") authToken: String
    ): Call<NotificationMainModel>

    /**
     * Sends no Authentication header, so it can run before any token is held.
     */
    @POST("login")
    fun getLogin(@Body parameters: LoginRqPerameters): Call<LoginMainModel>

    @FormUrlEncoded
    @POST("pushDeviceToken")
    fun setPushDeviceToken(
        @Header("Authentication") authToken: String,
        @Field("devicetoken") deviceToken: String,
        @Field("devicetype") deviceType: String,
        @Field("unique_id") deviceId: String
    ): Call<PushDeviceTokenMainModel>

    /**
     * The id is a form string even when numeric: tournament 42 is passed as "42".
     */
    @FormUrlEncoded
    @POST("get_tournament_details")
    fun getTournamentDetail(
        @Header("Authentication") authToken: String,
        @Field("tournament_id") tournament_id: String
    ): Call<TournamentFullDetail>


    /**
     * Plain GET with no body; only the token header varies between calls.
     */
    @GET("get_tournaments_new")
    fun getTournamentList(
        @Header("Authentication") authToken: String
    ): Call<TournamentListMainModel>

    @GET("get_inapps")
    fun getInAppList(
        @Header("Authentication") authToken: String
    ): Call<InAppMainModel>


    /**
     * All three ids travel together as form strings in one request.
     */
    @FormUrlEncoded
    @POST("join_tournament")
    fun joinTournaments(
        @Header("Authentication") authToken: String,
        @Field("tournament_id") tournament_id: String,
        @Field("user_id") user_id: String,
        @Field("pubg_id") pubg_id: String
    ): Call<JoinTournamentMainModel>

    @GET("get_banners")
    fun getBanners(
        @Header("Authentication") authToken: String
    ): Call<BannnerMainModel>

    /**
     * Shares its shape with getUserPastTournaments: only the path and result type differ.
     */
    @FormUrlEncoded
    @POST("upcoming_tournaments_new")
    fun getUserUpcomingTournaments(
        @Header("Authentication") authToken: String,
        @Field("user_id") user_id: String
    ): Call<UserUpComingTournamentsMainModel>

    @FormUrlEncoded
    @POST("past_tournaments_new")
    fun getUserPastTournaments(
        @Header("Authentication") authToken: String,
        @Field("user_id") user_id: String
    ): Call<UserPastTournamentsMainModel>

    /**
     * Both values are strings, so a caller holding numbers must convert them, e.g. 20 and 10
     * become "20" and "10".
     */
    @FormUrlEncoded
    @POST("get_all_past_tournament_new")
    fun getAllPastTournaments(
        @Header("Authentication") authToken: String,
        @Field("skip") skip: String,
        @Field("take") take: String
    ): Call<AllPastTournamentsMainModel>

    @GET("getAccountDetails")
    fun getAccountDetail(@Header("Authentication") auth: String): Call<GetAccountDetailMainModel>

    /**
     * The level is sent as a form string, e.g. 2 as "2".
     */
    @FormUrlEncoded
    @POST("getLevelUsers")
    fun getLevelUsers(
        @Header("Authentication") authToken: String,
        @Field("level") level: String
    ): Call<LevelUsersMainModel>

    @GET("threshold")
    fun checkthreshold(
        @Header("Authentication") authToken: String
    ): Call<ThresholdMainModel>

    /**
     * Sends the user and SKU ids as form fields and returns the matching SkuDetailMainModel.
     */
    @FormUrlEncoded
    @POST("get_sku_reward")
    fun getSkuReward(
        @Header("Authentication") authToken: String,
        @Field("user_id") user_id: String,
        @Field("sku_id") sku_id: String
    ): Call<SkuDetailMainModel>

    /**
     * Combines the token header with a JSON body built from AddTaskPointParameter.
     */
    @POST("addTaskPoints")
    fun addTaskPoint(
        @Header("Authentication") auth: String,
        @Body addTaskPointParameter: AddTaskPointParameter
    ): Call<AddTaskPointMainModel>

    @GET("getUserPayments")
    fun getUserPaymentList(
        @Header("Authentication") auth: String): Call<GetUserPaymentListMainModel>

    @POST("addPayment")
    fun addPayment(
        @Header("Authentication") auth: String,
        @Body addPaymentParameter: AddPaymentParameter
    ): Call<AddPaymentMainModel>

    /**
     * Unlike the other token-only calls, logout also sends a JSON body alongside the header.
     */
    @POST("logout")
    fun logout(@Header("Authentication") auth: String,
               @Body logoutRqParameter: LogoutRqParameter): Call<LogoutMainModel>

    @GET("notification_msg")
    fun getNotificationMsg(
        @Header("Authentication") auth: String): Call<NotificationMessageMainModel>
}
