/*
 * Holds one immutable user profile record whose properties are all read-only and fixed at
 * construction, with the title and department kept as nested typed values.
 */
package com.seltalio.plugin.kangln.bean

/**
 * As a data class, equality, hashCode, toString and copy cover every constructor property; no
 * property type is nullable, so none of them, including those typed Any, accepts null.
 */
data class KanglnUserData(
    val klnUserToken: Any,
    val klnUserStatus: Any,
    val departmentId: Any,
    val dutyId: Any,
    val districtCode: Any,
    val provinceCode: Any,
    val qualified: Boolean,
    val bindAgency: Boolean,
    val gender: String,
    val doctorTitle: DoctorTitle,
    val accessToken: String,
    val doctorUserId: Int,
    val rongCloudToken: String,
    val cityCode: Double,
    val idCardPicture: String,
    val integral: Int,
    val autographUrl: String,
    val quaState: Int,
    val hospital: String,
    val notApproveReason: String,
    val xAccessToken: String,
    val receiveNotice: Int,
    val avatar: String,
    val hospitalDepart: HospitalDepart,
    val doctorId: Int,
    val hospitalId: Long,
    val phone: String,
    val qcPicture: String,
    val name: String,
    val workCardPicture: String,
    val patientCount: Int,
    val selfiePicture: String
)
