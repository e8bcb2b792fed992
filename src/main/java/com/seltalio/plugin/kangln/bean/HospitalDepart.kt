package com.seltalio.plugin.kangln.bean

/**
 * 科室
 */
data class HospitalDepart(

        val code: String,
        val value: String
)
