/*
 * Holds name, email, phone, referral code and profile photo, all as non-null strings.
 */
package com.cyrimex.p2walletpubg.apis.params

class RegistartionRqParams(
    val name: String,
    val email: String,
    val phone: String,
    val referral_by_code: String,
    val profilePhoto: String,
)
