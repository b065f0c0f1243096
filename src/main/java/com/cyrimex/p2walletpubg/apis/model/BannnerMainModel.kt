/*
 * Holds a code and a result that nests a list of banners, each with an id, an image and a link, a
 * status, and created and updated times kept as unparsed strings.
 */
package com.cyrimex.p2walletpubg.apis.model

data class BannnerMainModel(
    val code: Int,
    val result: Result
) {
    data class Result(
        val banners: List<Banner>
    ) {
        data class Banner(
            val created_at: String,
            val id: Int,
            val image: String,
            val link: String,
            val status: String,
            val updated_at: String
        )
    }
}
