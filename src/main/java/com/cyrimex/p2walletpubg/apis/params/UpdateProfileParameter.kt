/*
 * Holds name, email and photo strings; phone and user id are absent.
 */
package com.cyrimex.p2walletpubg.apis.params

class UpdateProfileParameter(
    val name: String,
    val email: String,
    val photo: String
)
