/*
 * Declares the Retrofit endpoints the app calls on its account server, each returning an RxJava
 * Observable that yields the decoded reply bean. Form-encoded POSTs send their arguments as @Field
 * values in the request body, GETs append @Query values to the URL, and the one @Multipart call
 * sends a single file part. Some calls feed others: phoneLogin and bindPhone take a code delivered
 * through sendCode, and submitFeedback takes urls returned by uploadFile. Retrofit makes the
 * request only when the Observable is subscribed, so nothing is sent until a caller subscribes.
 */
package unnamed;

import com.example.yinleme.zhuanzhuandashi.bean.BannerBean;
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean;
import com.example.yinleme.zhuanzhuandashi.bean.BuyPackBean;
import com.example.yinleme.zhuanzhuandashi.bean.ConfigBean;
import com.example.yinleme.zhuanzhuandashi.bean.DownFileInForBean;
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean;
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean;
import com.example.yinleme.zhuanzhuandashi.bean.IconListBean;
import com.example.yinleme.zhuanzhuandashi.bean.LoginBean;
import com.example.yinleme.zhuanzhuandashi.bean.MyBean;
import com.example.yinleme.zhuanzhuandashi.bean.OrderListBean;
import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean;
import com.example.yinleme.zhuanzhuandashi.bean.ReNewTimeBean;
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean;
import com.example.yinleme.zhuanzhuandashi.bean.SinglePackageBean;
import com.example.yinleme.zhuanzhuandashi.bean.UpDataBean;
import com.example.yinleme.zhuanzhuandashi.bean.UpFileBean;
import com.example.yinleme.zhuanzhuandashi.bean.VideoOpenBean;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The account server's API (paths and parameters are listed in tools/api-paths.md). Every reply is
 * a {@link BaseSocketBean}: code 1 is success, 401 an expired session.
 */
public interface ApiService {

    /**
     * Logs in with a phone number and the code sent by sendCode with event "register"; channel and
     * reg travel with it as form fields.
     */
    @FormUrlEncoded
    @POST("api/user/phonelogin")
    Observable<LoginBean> phoneLogin(@Field("mobile") String phone, @Field("code") String code,
                                     @Field("channel") String channel, @Field("reg") String reg);

    /**
     * Third-party login: code and platform are sent exactly as the caller passes them, with no
     * sendCode step before it.
     */
    @FormUrlEncoded
    @POST("api/user/thirdlogin")
    Observable<LoginBean> thirdLogin(@Field("code") String code, @Field("platform") String platform,
                                     @Field("channel") String channel, @Field("reg") String reg);

    /**
     * Sends a verification code; event is "register" (login) or "bind".
     */
    @FormUrlEncoded
    @POST("api/sms/send")
    Observable<BaseSocketBean> sendCode(@Field("mobile") String phone, @Field("event") String event);

    /**
     * Takes the code delivered by sendCode with event "bind".
     */
    @FormUrlEncoded
    @POST("api/user/bindphone")
    Observable<BaseSocketBean> bindPhone(@Field("mobile") String phone, @Field("code") String code);

    /**
     * The token goes in the query string, so it becomes part of the request URL.
     */
    @GET("api/user/info")
    Observable<MyBean> getUserInfo(@Query("token") String token);

    /**
     * Sends only the device id; the reply is read as a plain BaseSocketBean.
     */
    @FormUrlEncoded
    @POST("api/device/upload")
    Observable<BaseSocketBean> uploadDeviceInfo(@Field("device_id") String deviceId);

    @GET("api/package/list")
    Observable<PackageListBean> getPackageList(@Query("token") String token, @Query("channel") String channel,
                                               @Query("reg") String reg, @Query("type") String type);

    /**
     * flag is sent as given to pick one package.
     */
    @GET("api/package/single")
    Observable<SinglePackageBean> getSinglePackage(@Query("token") String token, @Query("flag") String flag);

    /**
     * Keyed by package id alone; no token is sent.
     */
    @GET("api/package/renewtime")
    Observable<ReNewTimeBean> getRenewTime(@Query("package_id") String packageId);

    /**
     * Creates an order; payType is "alipay" or "wechat".
     */
    @FormUrlEncoded
    @POST("api/order/create")
    Observable<BuyPackBean> buyPackage(@Field("package_id") String packageId, @Field("num") String num,
                                       @Field("pay_type") String payType, @Field("channel") String channel,
                                       @Field("reg") String reg, @Field("device_id") String deviceId,
                                       @Field("token") String token);

    /**
     * Lists orders for the session named by the token.
     */
    @GET("api/order/list")
    Observable<OrderListBean> getOrderList(@Query("token") String token);

    /**
     * appKey is the only input; the reply bean describes the update.
     */
    @GET("api/app/update")
    Observable<UpDataBean> checkUpdate(@Query("app_key") String appKey);

    @GET("api/app/config")
    Observable<ConfigBean> getConfig(@Query("platform") String platform);

    /**
     * Asked per device id rather than per account.
     */
    @GET("api/app/videoopen")
    Observable<VideoOpenBean> getVideoOpen(@Query("device_id") String deviceId);

    @GET("api/banner/list")
    Observable<BannerBean> getBannerList(@Query("platform") String platform);

    /**
     * Unlike getBannerList, this reply is decoded only as a BaseSocketBean.
     */
    @GET("api/banner/get")
    Observable<BaseSocketBean> getBanner(@Query("type") String type, @Query("platform") String platform);

    @GET("api/icon/list")
    Observable<IconListBean> getIconList(@Query("group") String group, @Query("app_flag") String appFlag,
                                         @Query("channel") String channel, @Query("version") String version);

    /**
     * The reply is decoded into the same bean type as getBannerList.
     */
    @FormUrlEncoded
    @POST("api/stat/pageload")
    Observable<BannerBean> uploadPageLoad(@Field("device_id") String deviceId, @Field("page") String page);

    /**
     * The reply is decoded into BannerBean as well.
     */
    @FormUrlEncoded
    @POST("api/stat/event")
    Observable<BannerBean> reportEvent(@Field("type") String type, @Field("platform") String platform);

    /**
     * images is a comma list of urls returned by {@link #uploadFile}.
     */
    @FormUrlEncoded
    @POST("api/feedback/submit")
    Observable<BaseSocketBean> submitFeedback(@Field("content") String content, @Field("contact") String contact,
                                              @Field("images") String images, @Field("contact_type") String contactType,
                                              @Field("device_id") String deviceId, @Field("token") String token);

    /**
     * The caller builds the MultipartBody.Part, so the form field name, file name and media type
     * are all set there, not here.
     */
    @Multipart
    @POST("api/upload/image")
    Observable<UpFileBean> uploadFile(@Part MultipartBody.Part file);

    /**
     * Counts conversion records of a device (or user id); each "1" flag narrows the count: free to
     * guest uses, vip to member uses, today to the current day. type "0" means every tool.
     */
    @GET("api/file/count")
    Observable<FileCountBean> getFileCount(@Query("device_id") String deviceId, @Query("type") String type,
                                           @Query("free") String free, @Query("vip") String vip,
                                           @Query("today") String today);

    /**
     * Takes no parameters.
     */
    @GET("api/file/serviceaddress")
    Observable<ServiceAddressBean> getServiceAddress();

    /**
     * Records a conversion (server is "local" for one done on the device).
     */
    @FormUrlEncoded
    @POST("api/file/add")
    Observable<BaseSocketBean> addConvertRecord(@Field("file_key") String fileKey, @Field("file_name") String fileName,
                                                @Field("server") String server, @Field("type") String type,
                                                @Field("file_size") String fileSize, @Field("app_info") String appInfo,
                                                @Field("device_id") String deviceId, @Field("device_info") String deviceInfo,
                                                @Field("package") String packageName);

    /**
     * status is sent as a string exactly as given, against the record named by file_key.
     */
    @FormUrlEncoded
    @POST("api/file/status")
    Observable<BaseSocketBean> updateConvertStatus(@Field("token") String token, @Field("file_key") String fileKey,
                                                   @Field("status") String status);

    /**
     * limit -1 returns every match.
     */
    @GET("api/file/list")
    Observable<FilesListBean> getFilesList(@Query("search") String search, @Query("page") String page,
                                           @Query("status") String status, @Query("file_type") String fileType,
                                           @Query("start_time") String startTime, @Query("end_time") String endTime,
                                           @Query("limit") int limit);

    /**
     * The reply is decoded as DownFileInForBean, not as a plain BaseSocketBean.
     */
    @FormUrlEncoded
    @POST("api/file/rename")
    Observable<DownFileInForBean> renameFile(@Field("file_key") String fileKey, @Field("new_name") String newName);

    /**
     * Identifies the record by file_key alone.
     */
    @FormUrlEncoded
    @POST("api/file/read")
    Observable<BaseSocketBean> setFileRead(@Field("file_key") String fileKey);
}
