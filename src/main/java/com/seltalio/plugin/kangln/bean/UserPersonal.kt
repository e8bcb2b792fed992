/*
 * Pairs one UserPersonalData1 payload with message and status strings.
 */
package com.seltalio.plugin.kangln.bean

data class UserPersonal(
    val `data`: com.seltalio.plugin.kangln.bean.UserPersonalData1,
    val message: String,
    val status: String
)
