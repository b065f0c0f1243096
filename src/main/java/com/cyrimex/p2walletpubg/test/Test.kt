/*
 * Data class pairing an integer code with an empty Result type.
 */
package com.cyrimex.p2walletpubg.test

data class Test(
    val code: Int,
    val result: Result
) {
    class Result
}
