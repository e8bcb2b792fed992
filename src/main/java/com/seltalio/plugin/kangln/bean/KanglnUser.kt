/*
 * Wraps user data together with a status string and a message string.
 */
package com.seltalio.plugin.kangln.bean

data class KanglnUser(

        val data: KanglnUserData,
        val message: String,
        val status: String
)
