/*
 * Stand-in for com.google.firebase:firebase-iid, which is served only for AndroidX: the device's
 * instance id and push token, made on the device since push's server can't be had here.
 */
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

interface InstanceIdResult {
    val id: String
    val token: String
}

class FirebaseInstanceId private constructor() {

    private val result = object : InstanceIdResult {
        override val id = UUID.randomUUID().toString()
        override val token = "$id:" + UUID.randomUUID().toString().replace("-", "")
    }

    /** A completed task holding this device's id and token. */
    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(result)

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}
