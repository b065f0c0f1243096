/*
 * Holds a numeric code, status text, message and an UpdateProfileResult together.
 */
package com.cyrimex.p2walletpubg.apis.model

data class UpdateProfileMainModel(
	val code: Int,
	val status: String,
	val msg: String,
	val Result: UpdateProfileResult
)
