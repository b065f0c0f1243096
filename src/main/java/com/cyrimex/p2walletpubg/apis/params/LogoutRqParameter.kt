/*
 * Holds device token, device type and unique id strings, with no user id.
 */
package com.cyrimex.p2walletpubg.apis.params

class LogoutRqParameter(
    val devicetoken: String,
    val devicetype: String,
    val unique_id: String
)
