/*
 * Holds a code string paired with a value string, compared by content.
 */
package com.seltalio.plugin.kangln.bean

data class DoctorTitle(
        val code: String,
        val value: String
)
