/*
 * Wraps a response code, status text and message around one AddTaskPointResult.
 */
package com.cyrimex.p2walletpubg.apis.model

data class AddTaskPointMainModel(
    val code: Int,
    val status: String,
    val msg: String,
    val Result: AddTaskPointResult
)
