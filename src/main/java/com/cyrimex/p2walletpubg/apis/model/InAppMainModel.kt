/*
 * Nests a numeric response code over a result that holds the list of in-app purchase entries.
 */
package com.cyrimex.p2walletpubg.apis.model

data class InAppMainModel(
    val code: Int,
    val result: Result
) {
    data class Result(
            val in_apps: List<InApp>
    ) {
        /**
         * Only id is numeric; amount and the created and updated dates are plain text and need
         * parsing before use.
         */
        data class InApp(
            val amount: String,
            val created_at: String,
            val description: String,
            val id: Int,
            val image: String,
            val sku_id: String,
            val status: String,
            val title: String,
            val updated_at: String
        )
    }
}
