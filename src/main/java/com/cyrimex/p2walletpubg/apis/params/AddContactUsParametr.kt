/*
 * Bundles a user id, contact number, issue title and description as strings.
 */
package com.cyrimex.p2walletpubg.apis.params

class AddContactUsParametr(
    val user_id: String,
    val contact_no: String,
    val description: String,
    val issue_title: String
)
