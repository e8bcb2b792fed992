/*
 * Holds one user's profile as read-only values, mixing text fields with plain Int codes whose
 * meanings are not defined here.
 */
package com.seltalio.plugin.kangln.bean

/**
 * All 33 constructor properties are non-null, so every value must be supplied when constructing.
 */
data class UserPersonalData1(
    val klnUserStatus: Int,
    val identName: String,
    val companyName: String,
    val isKlnLock: Int,
    val authImage: String,
    val cityId: Int,
    val klnToken: String,
    val rongCloudToken: String,
    val lecturerId: String,
    val integral: Int,
    val id: Int,
    val email: String,
    val qcPicture: String,
    val departmentName: String,
    val nickName: String,
    val sex: Int,
    val isAudit: Boolean,
    val fullName: String,
    val hospitalName: String,
    val receiveNotice: Int,
    val provinceId: Int,
    val receiveMedicineChangeNotice: Int,
    val headPhoto: String,
    val dutyName: String,
    val klnHospitalOpenFlag: Int,
    val districtId: Int,
    val phone: String,
    val grade: Int,
    val inviteCode: String,
    val autographUrl: String,
    val idCardPicture: String,
    val age: Int,
    val identId: Int
) {
    /**
     * This getter is not stored and sits outside the constructor, so the generated equals,
     * hashCode, toString and copy ignore it.
     */
    val empty :String
        get() = "empty"
}
