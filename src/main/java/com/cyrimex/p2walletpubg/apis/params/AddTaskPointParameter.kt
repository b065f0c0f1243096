/*
 * Pairs a user id with task points, both kept as strings.
 */
package com.cyrimex.p2walletpubg.apis.params

class AddTaskPointParameter(
    val user_id: String,
    val task_points: String
)
