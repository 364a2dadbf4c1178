/*
 * Retrofit declaration of the backend calls. Each method POSTs to a path relative to the base URL,
 * and each returns an RxJava Observable of BaseResponse wrapping the typed result. Most methods
 * send their arguments as URL query parameters. uploadJson is the exception: it sends form-encoded
 * body fields, which is why it carries @FormUrlEncoded. The wire key is always the annotation
 * string, not the Java parameter name. Callers must therefore follow the signature order; for
 * example, uploadFeedBack takes questionType third and equimentType fourth.
 */
package com.garvevel.yomolight.base;

import com.garvevel.yomolight.bean.AboutInfo;
import com.garvevel.yomolight.bean.FeedbackInfo;
import com.garvevel.yomolight.bean.HelpDetailInfo;
import com.garvevel.yomolight.bean.HelpInfo;
import com.garvevel.yomolight.bean.JsonBean;
import com.garvevel.yomolight.bean.LoginInfo;
import com.garvevel.yomolight.bean.SolvedInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * desc   :封装请求接口
 */
public interface BaseApi {

    /**
     * 普通登陆
     * @param oauthWay
     * @param username
     * @param password
     * @param code
     * @param openId
     * @param accessToken
     * @return
     */
    @POST("SuperLight/api/register/login")
    Observable<BaseResponse<LoginInfo>> login(@Query("oauthWay") int oauthWay,
                                              @Query("username") String username,
                                              @Query("password") String password,
                                              @Query("code") String code,
                                              @Query("openId") String openId,
                                              @Query("accessToken") String accessToken);

    /**
     * 获取验证码
     * @param phone
     * @param sendType
     * @return
     */
    @POST("SuperLight/api/register/sendCaptcha")
    Observable<BaseResponse<String>> getCaptchaCode(@Query("phone") String phone,
                                                    @Query("type") int sendType);

    /**
     * 设置密码
     * @param phone
     * @param password
     * @return
     */
    @POST("SuperLight/api/register/saveRegisterInfo")
    Observable<BaseResponse<LoginInfo>> setPassword(@Query("phone") String phone,
                                                    @Query("passward") String password);

    /**
     * 设置昵称
     * @param userId
     * @param nickName
     * @return
     */
    @POST("SuperLight/api/register/setNickName")
    Observable<BaseResponse<String>> setNickName(@Query("userId") String userId,
                                                 @Query("nickName") String nickName);

    /**
     * 设置邮箱注册
     * @param email
     * @param password
     * @return
     */
    @POST("SuperLight/api/register/saveEmailRegister")
    Observable<BaseResponse<LoginInfo>> setEmail(@Query("email") String email,
                                                 @Query("password") String password);

    /**
     * @param userId
     * @param phone
     * @param captcha
     * @return
     */
    @POST("SuperLight/api/register/bindPhone")
    Observable<BaseResponse<LoginInfo>> bindPhone(@Query("userId") String userId,
                                                  @Query("phone") String phone,
                                                  @Query("captcha") String captcha);

    /**
     * @param phone
     * @param newPwd
     * @param conPwd
     * @param code
     * @return
     */
    @POST("SuperLight/api/register/setNewPassword")
    Observable<BaseResponse<String>> resetPhoneNewPwd(@Query("phone") String phone,
                                                      @Query("newPassword") String newPwd,
                                                      @Query("confirmPassword") String conPwd,
                                                      @Query("captcha") String code);

    /**
     * @param email
     * @param newPwd
     * @param conPwd
     * @return
     */
    @POST("SuperLight/api/register/setEmailPassword")
    Observable<BaseResponse<String>> resetEmailNewPwd(@Query("email") String email,
                                                      @Query("newPassword") String newPwd,
                                                      @Query("confirmPassword") String conPwd);

    /**
     * @param phone
     * @param captcha
     * @return
     */
    @POST("SuperLight/api/register/quickLogin")
    Observable<BaseResponse<LoginInfo>> quickLogin(@Query("phone") String phone,
                                                   @Query("captcha") String captcha);

    /**
     * @param userId
     * @param description
     * @param equimentType
     * @param questionType
     * @param contact
     * @return
     */
    @POST("SuperLight/api/feedback/addFeedback")
    Observable<BaseResponse<String>> uploadFeedBack(@Query("userId") String userId,
                                                    @Query("description") String description,
                                                    @Query("questionType") int questionType,
                                                    @Query("equimentType") int equimentType,
                                                    @Query("contactWay") String contact);

    /**
     * Takes no parameters. The server's question list arrives as the List of HelpInfo inside the
     * response result, and each entry's id can be passed to getHelpDetailData.
     */
    @POST("SuperLight/api/aboutUs/getQuestion")
    Observable<BaseResponse<List<HelpInfo>>> getHelpData();

    /**
     * @param questionId
     * @return
     */
    @POST("SuperLight/api/aboutUs/getAnswer")
    Observable<BaseResponse<HelpDetailInfo>> getHelpDetailData(@Query("questionId") String questionId);

    /**
     * @param userId
     * @param type
     * @param start
     * @param end
     * @return
     */
    @POST("SuperLight/api/upData/addPatternData")
    Observable<BaseResponse<String>> uploadPattern(@Query("userId") String userId,
                                                   @Query("type") String type,
                                                   @Query("startTime") String start,
                                                   @Query("endTime") String end);

    /**
     * Takes no parameters and returns a single AboutInfo in the response result.
     */
    @POST("SuperLight/api/aboutUs/getAboutUs")
    Observable<BaseResponse<AboutInfo>> getAboutData();

    /**
     * @param id
     * @param isSolve
     * @return
     */
    @POST("SuperLight/api/feedback/isSolve")
    Observable<BaseResponse<SolvedInfo>> checkSolved(@Query("id") String id,
                                                     @Query("solve") int isSolve);

    /**
     * @param userId
     * @param currentPage
     * @param pageSize
     * @return
     */
    @POST("SuperLight/api/feedback/getFeedbackList")
    Observable<BaseResponse<FeedbackInfo>> getFeedBackList(@Query("userId") String userId,
                                                           @Query("page") int currentPage,
                                                           @Query("rows") int pageSize);
    /**
     * @param userId
     * @param newName
     * @return
     */
    @POST("SuperLight/api/infUser/updateName")
    Observable<BaseResponse<LoginInfo>> updateNickName(@Query("userId") String userId,
                                                       @Query("newName") String newName);

    /**
     * @param userId
     * @param longitude
     * @param latitude
     * @return
     */
    @POST("SuperLight/api/upData/addUserDistrict")
    Observable<BaseResponse<String>> uploadLocation(@Query("userId") String userId,
                                                    @Query("longitude") String longitude,
                                                    @Query("latitude") String latitude);
    /**
     * @param userId
     * @param json
     * @return
     */
    @FormUrlEncoded
    @POST("SuperLight/api/yomo/addUserJson")
    Observable<BaseResponse<String>> uploadJson(@Field("userId") String userId,
                                                          @Field("json") String json);

    /**
     * @param userId
     * @return
     */
    @POST("SuperLight/api/yomo/getUserJson")
    Observable<BaseResponse<JsonBean>> downloadJson(@Query("userId") String userId);

    /**
     * 获取当前用户是否有已回复消息
     * @param userId
     * @return
     */
    @POST("SuperLight/api/feedback/getUnread")
    Observable<BaseResponse<Integer>> getUnreadState(@Query("userId") String userId);

}
