/*
 * Carries only a phone number string, with no password or other field.
 */
package com.cyrimex.p2walletpubg.apis.params

class LoginRqPerameters(
    val phone: String
)
