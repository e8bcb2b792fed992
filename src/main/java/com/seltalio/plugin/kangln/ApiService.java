/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface whose methods each
 * describe one request by path, verb and parameters. Each call yields an RxJava Observable of a
 * ResultObject wrapper around the decoded payload. Under the usual Retrofit RxJava adapter, the
 * request is only sent when that Observable is subscribed. The endpoints cover prescriptions and
 * their medicines, orders and SMS, medicine search, patient cases and groups, quick replies,
 * account sign-up and login, profile and region lookups, patient records and image upload. Several
 * calls feed others: region codes from the lookups go into profile and hospital queries.
 */
package com.seltalio.plugin.kangln;

import com.seltalio.plugin.kangln.bean.Archives;
import com.seltalio.plugin.kangln.bean.Dict;
import com.seltalio.plugin.kangln.bean.DrugstoreEntity;
import com.seltalio.plugin.kangln.bean.Group;
import com.seltalio.plugin.kangln.bean.Info;
import com.seltalio.plugin.kangln.bean.OrderEntity;
import com.seltalio.plugin.kangln.bean.Patient;
import com.seltalio.plugin.kangln.bean.Prescription;
import com.seltalio.plugin.kangln.bean.Record;
import com.seltalio.plugin.kangln.bean.RrescribeRecordEntity;
import com.seltalio.plugin.kangln.bean.TempResult;
import com.seltalio.plugin.kangln.bean.UpVerionEntity;
import com.seltalio.plugin.kangln.bean.User;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineEntity;
import com.drasarel.http.bean.ResultObject;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {
    /***设置头像*/
    @POST("rest/ds/app/setAvatar")
    Observable<ResultObject<String>> avatar(@Query("avatar") String avatar);

    /***版本更新提示*/
    @POST("/rest/ds/app/appUpdateVersionWarning")
    Observable<ResultObject<UpVerionEntity>> upVersion(
            @Query("client") Integer client,
            @Query("version") Integer version);

    /***获取系统配置*/
    @POST("/rest/ds/app/info/config")
    Observable<ResultObject<String>> config();

    /***接收通知设置*/
    @POST("/rest/ds/app/receiveNotice")
    Observable<ResultObject<String>> receiveNotice(
            @Query("receiveNotice") int receiveNotice,
            @Query("receiveMedicineChangeNotice") int receiveMedicineChangeNotice);

    /***删除处方*/
    @POST("rest/ds/app/prescription/delete")
    Observable<ResultObject> prescriptionDel(@Query("prescriptionId") int prescriptionId);

    /***新处方*/
    @POST("rest/ds/app/prescription/add")
    Observable<ResultObject> prescriptionAdd(@Query("name") String name);

    /***处方列表*/
    @GET("rest/ds/app/prescription/list")
    Observable<ResultObject<List<Prescription>>> prescriptionList();

    /***获取处方详情*/
    @GET("rest/ds/app/prescription/detail")
    Observable<ResultObject<Prescription>> prescriptionDetail(@Query("prescriptionId") int prescriptionId);

    /**
     * Renames an existing prescription: the new name and the target prescriptionId are both sent
     * as query parameters on a POST. The call yields a String payload, whereas prescriptionAdd and
     * prescriptionDel return an untyped ResultObject. Callers therefore read the result
     * differently for these sibling calls.
     */
    @POST("rest/ds/app/prescription/update")
    Observable<ResultObject<String>> prescriptionUpdate(@Query("name") String name, @Query("prescriptionId") int prescriptionId);

    /***批准医患间的处方药*/
    @GET("rest/ds/app/prescription/approveBuyMedicineRequest")
    Observable<ResultObject> approve(@Query("id") String id);

    /***拒绝医患间的处方药*/
    @GET("rest/ds/app/prescription/rejectBuyMedicineRequest")
    Observable<ResultObject> reject(@Query("id") String id);

    /***修改处方药*/
    @POST("rest/ds/app/prescription/addMedicine")
    Observable<ResultObject> prescriptionEdit(
            @Query("prescriptionId") int prescriptionId,
            @Query("goodsId") int goodsId,
            @Query("gencyMedicine") boolean gencyMedicine);

    /***绑定机构*/
    @POST("rest/ds/app/bindAgency")
    Observable<ResultObject> bindAgency(@Query("agencyId") String agencyId);

    /***删除处方药*/
    @POST("rest/ds/app/prescription/delMedicine")
    Observable<ResultObject> delMedicine(@Query("prescriptionId") int prescriptionId, @Query("goodsId") int goodsId);

    /***批量添加*/
    @POST("rest/ds/app/prescription/saveMultiMedicine")
    @FormUrlEncoded
    Observable<ResultObject> saveMultiMedicine(@Field("prescriptionId") int prescriptionId,
                                               @Field("goods") String goods);

    /***暂停服务*/
    @POST("rest/ds/app/saveWorkTime")
    Observable<ResultObject> worktime(@QueryMap Map<String, Object> params);

    /***开药历史记录*/
    @POST("/rest/ds/app/order/medicineHistory")
    Observable<ResultObject<List<RrescribeRecordEntity>>> getPrescribeRecord(
                                    @Query("offset")int offset,
                                    @Query("limit")int limit,
                                    @Query("patientName")String patientName);

    /***发送患者消息*/
    @POST("/rest/ds/app/prescription/sendPatientPrescriptionNotice")
    Observable<ResultObject<String>> sendPatientPrescriptionNotice(@Query("userId") int userId,
                                                                   @Query("name") String name,
                                                                   @Query("orderId") long orderId);




    /***(新)创建医药商平台订单*/
    @POST("/rest/ds/app/order/createAppOrder")
    Observable<ResultObject<OrderEntity>> createAppOrder(
                                               @Query("receiverName") String receiverName,
                                               @Query("explain") String explain,
                                               @Query("goods") String goods,
                                               @Query("patientSex") int patientSex,
                                               @Query("patientPhone") String patientPhone,
                                               @Query("patientCaseNumber") String patientCaseNumber,
                                               @Query("patientBirthday") String patientBirthday,
                                               @Query("smsPhone") String smsPhone,
                                               @Query("medicalAdvice") String medicalAdvice,
                                               @Query("orderSource") Integer orderSource);

    /***(新)发送订单短信 */
    @POST("/rest/ds/app/order/sendAppOrderSms")
    Observable<ResultObject<String>> sendAppOrderSms(
                                               @Query("orderId") Long orderId,
                                               @Query("smsPhone") String smsPhone,
                                               @Query("smsToken") String smsToken);


    /*******************************处方笺*************************************/
    /**新建处方笺**/
    @POST("rest/ds/app/prescription/sendToPatient")
    @FormUrlEncoded
    Observable<ResultObject<TempResult>> sendToPatient(@Field("userId") int userId,
                                                       @Field("presName") String presName,
                                                       @Field("content") String content);
    /**获取缓存**/
    @GET("rest/ds/app/medicine/queryCommonUse")
    Observable<ResultObject<List<DBMedicineEntity>>> common(@Query("page")int page,@Query("rows")int rows);
    /**示例搜索**/
    @GET("rest/ds/app/medicine/queryList")
    Observable<ResultObject<List<DBMedicineEntity>>> medicine(@Query("page")int page,@Query("rows")int rows,@Query("productId")int productId);
    /**搜索相关**/
    @GET("rest/ds/app/medicine/queryByName")
    Observable<ResultObject<List<DBMedicineEntity>>> query(@Query("page")int page,
                                                           @Query("rows")int rows,@Query("productName")String productName);

    /*******************************病例*************************************/
    /**添加*/
    @POST("rest/ds/app/savePatientCase")
    Observable<ResultObject> caseAdd(@Query("userId") int userId,
                                     @Query("hospital") String hospital,
                                     @Query("hospitalDepart") String hospitalDepart,
                                     @Query("doctor") String doctor,
                                     @Query("hospitalTime") String hospitalTime,
                                     @Query("description") String description,
                                     @Query("doctorAdvice") String doctorAdvice,
                                     @Query("prescription") String prescription,
                                     @Query("medicalReport") String medicalReport,
                                     @QueryMap Map<String, String> options);

    /**编辑*/
    @POST("rest/ds/app/savePatientCase")
    Observable<ResultObject> caseAdd(@Query("id") int id,
                                     @Query("userId") int userId,
                                     @Query("hospital") String hospital,
                                     @Query("hospitalDepart") String hospitalDepart,
                                     @Query("doctor") String doctor,
                                     @Query("hospitalTime") String hospitalTime,
                                     @Query("description") String description,
                                     @Query("doctorAdvice") String doctorAdvice,
                                     @Query("prescription") String prescription,
                                     @Query("medicalReport") String medicalReport,
                                     @QueryMap Map<String, String> options);

    /**
     * 按城市查询药店
     */
    @POST("rest/ds/app/info/getPharmacyByCityCode")
    Observable<ResultObject<List<DrugstoreEntity>>> getPharmacy(@Query("cityCode") String cityCode);

    /**
     * 病例列表
     */
    @GET("rest/ds/app/patientCaseList")
    Observable<ResultObject<List<Archives>>> caseList(@Query("userId") int userId);

    /**
     * 病例详情
     */
    @POST("rest/ds/app/patientCaseDetail")
    Observable<ResultObject<Archives>> caseDetail(@Query("id") int id);


    /**
     * 患者分组列表
     */
    @GET("rest/ds/app/patientGroupList")
    Observable<ResultObject<List<Group>>> groupList();

    /**
     * 新建患者分组
     */
    @POST("rest/ds/app/addPatientGroup")
    Observable<ResultObject> groupAdd(@Query("groupName") String groupName);

    /**
     * 删除患者分组
     */
    @POST("rest/ds/app/delPatientGroup")
    Observable<ResultObject> groupDel(@Query("groupId") int groupId);

    /**
     * 取分组详情
     */
    @POST("rest/ds/app/patientGroupDetail")
    Observable<ResultObject<List<Patient>>> groupDetail(@Query("groupId") int groupId);

    /**
     * 添加分组成员
     */
    @POST("rest/ds/app/addPatientToGroup")
    Observable<ResultObject> groupMemberAdd(@Query("groupId") int groupId, @Query("userId") int userId);

    /**
     * 移除分组成员
     */
    @POST("rest/ds/app/delPatientFromGroup")
    Observable<ResultObject> groupMemberDel(@Query("groupId") int groupId, @Query("userId") int userId);

    /**
     * 设置患者备注
     */
    @POST("rest/ds/app/setPatientComment")
    Observable<ResultObject> comment(@Query("userId") int userId, @Query("comment") String comment);


    /***********************
     * 快捷回复
     ***************************/
    /**
     * 新建快捷回复
     */
    @POST("rest/ds/app/addQuickReply")
    Observable<ResultObject> replyAdd(@Query("str") String str);

    /**
     * 删除快捷回复
     */
    @POST("rest/ds/app/deleteQuickReply")
    Observable<ResultObject> replyDel(@Query("id") int id);


    /***********************
     * 个人设置
     ***************************/
    /**
     * 注册-获取验证码
     */
    @POST("rest/ds/app/verifyCode")
    Observable<ResultObject> getVerifyCode(@Query("phone") String phone);

    /**
     * Requests a code for the phone under the rest/verifycode path, and also sends picVerifyCode.
     * This makes it a second step after a picture check, unlike getVerifyCode above, which sends
     * only the phone. register also passes the same picVerifyCode alongside the code it received,
     * so a caller keeps both values until registration is submitted.
     */
    @POST("rest/verifycode/zhuceCode")
    Observable<ResultObject> getCode(@Query("phone") String phone,@Query("picVerifyCode") String picVerifyCode);

    @POST("rest/verifycode/chgPwdV1")
    Observable<ResultObject> pwdCode(@Query("phone") String phone,@Query("picVerifyCode") String picVerifyCode);

    /**
     * 注册
     */
    @POST("rest/ds/app/registerV1")
    @FormUrlEncoded
    Observable<ResultObject<User>> register(@Query("phone") String phone,
                                            @Query("verifyCode") String verifyCode,
                                            @Field("password") String password,
                                            @Query("picVerifyCode") String picVerifyCode);

    /**
     * 登录
     */
    @POST("rest/ds/app/login")
    @FormUrlEncoded
    Observable<ResultObject<User>> login(@Query("phone") String phone,
                                         @Field("password") String password);

    /**
     * 忘记密码
     */
    @POST("rest/ds/app/forgetPwd")
    @FormUrlEncoded
    Observable<ResultObject<String>> forget(@Query("phone") String phone,
                                            @Query("verifyCode") String verifyCode,
                                            @Field("pwd") String pwd);

    /**
     * 修改密码
     */
    @POST("rest/ds/app/chgPwd")
    @FormUrlEncoded
    Observable<ResultObject<String>> password(@Query("verifyCode") String verifyCode, @Field("pwd") String pwd);


    /**
     * 填写基本信息
     */
    @POST("rest/ds/app/fillBaseInfo")
    Observable<ResultObject<User>> fillBaseInfo(
            @Query("name") String name,
            @Query("gender") String gender,
            @Query("hospital") String hospital,
            @Query("depart") String depart,
            @Query("title") String title,
            @Query("qcPicture") String qcPicture,
            @Query("agencyId") String agencyId
    );

    /**
     * Posts to fillBaseInfoV1 rather than fillBaseInfo. It identifies the hospital by hospitalId,
     * not by free-text hospital, and sends no province, city or district codes, unlike profile. In
     * addition it sends phone, autographUrl and three picture strings, for ID card, work card and
     * selfie. Every value, including the picture strings, travels as a URL query parameter, not as
     * a body. The server answers with the updated User.
     */
    @POST("rest/ds/app/fillBaseInfoV1")
    Observable<ResultObject<User>> profileV1(
            @Query("name") String name,
            @Query("gender") String gender,
            @Query("hospitalId") String hospitalId,
            @Query("depart") String depart,
            @Query("title") String title,
            @Query("qcPicture") String qcPicture,
            @Query("agencyId") String agencyId,
            @Query("autographUrl") String autographUrl,
            @Query("phone") String phone,
            @Query("idCardPicture") String idCardPicture,
            @Query("workCardPicture") String workCardPicture,
            @Query("selfiePicture") String selfiePicture);


    /**
     * 完善资料
     */
    @POST("rest/ds/app/fillBaseInfo")
    Observable<ResultObject<User>> profile(@Query("name") String name,
                                           @Query("gender") String gender,
                                           @Query("hospitalId") String hospitalId,
                                           @Query("depart") String depart,
                                           @Query("title") String title,
                                           @Query("qcPicture") String qcPicture,
                                           @Query("provinceCode") String provinceCode,
                                           @Query("cityCode") String cityCode,
                                           @Query("districtCode") String districtCode,
                                           @Query("agencyId") String agencyId,
                                           @Query("autographUrl") String autographUrl);

    /**
     * Returns the cities of one province as Dict entries. It sits at the start of a chain: a
     * province code yields cities, a city code yields districts through districts, and the three
     * codes together, plus an optional search term, narrow the hospital query. The same three
     * codes are what profile submits for the doctor's region.
     */
    @GET("rest/ds/app/info/cities")
    Observable<ResultObject<List<Dict>>> city(@Query("provinceCode") String provinceCode);

    /**
     * 区县列表
     */
    @GET("rest/ds/app/info/districts")
    Observable<ResultObject<List<Dict>>> districts(@Query("cityCode") String cityCode);

    /**
     * 字典库
     */
    @GET("rest/ds/app/info")
    Observable<ResultObject<Info>> dict(@Query("types") List<String> types);

    /**
     * 获取个人信息
     */
    @GET("rest/ds/app/userBaseInfo")
    Observable<ResultObject<User>> info(@Query("userId") String userId);


    /***********************
     * 患者模块
     ***************************/

    /**
     * 患者列表
     */
    @GET("rest/ds/app/patientList")
    Observable<ResultObject<List<Patient>>> patientList();

    /**
     * 添加患者扫码
     */
    @POST("rest/ds/app/getDoctor")
    Observable<ResultObject<String>> getDoctor(@Query("phone") String phone);

    /**
     * 获取患者基本信息
     */
    @GET("rest/ds/app/patientBaseInfo")
    Observable<ResultObject<Patient>> patientBaseInfo(@Query("userId") int userId);

    /**
     * 查询医院
     */
    @GET("rest/ds/app/info/hospitals")
    Observable<ResultObject<List<Dict>>> hospital(@Query("provinceCode") String provinceCode,
                                                  @Query("cityCode") String cityCode,
                                                  @Query("districtCode") String districtCode,
                                                  @Query("term") String term);

    /**
     * 发布病历
     */
    @POST("rest/ds/app/addMedicalRecord")
    Observable<ResultObject> recordAdd(@Query("userId") int userId,
                                       @Query("description") String description,
                                       @Query("pic") String pic);

    /**
     * 病历列表
     */
    @GET("rest/ds/app/medicalRecordList")
    Observable<ResultObject<List<Record>>> recordList(@Query("userId") int userId);

    /**
     * 图片上传
     */
    @Multipart
    @POST("rest/upload/image")
    Observable<ResultObject<String>> upload(@Part("file\"; filename=\"1.png") RequestBody file);
}
