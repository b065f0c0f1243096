package com.cyrimex.p2walletpubg

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import com.google.gson.Gson
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.params.LoginRqPerameters
import com.cyrimex.p2walletpubg.utils.SharedPref
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.Backend
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/**
 * Starts the backend stand-in on a free port and points the app's API setting at it.
 */
abstract class AppTest {
    lateinit var backend: Backend
    private var failingServer: HttpServer? = null

    @Before
    fun startBackend() {
        backend = Backend(File(Backend.SEED).readText())
        System.setProperty(ApiClient.API_HOST, "http://127.0.0.1:" + backend.start(0))
        val app = RuntimeEnvironment.getApplication()
        SharedPref.getInstance(app).clearAll()
        // A device always has one
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    }

    @After
    fun stopBackend() {
        backend.stop()
        failingServer?.stop(0)
        System.clearProperty(ApiClient.API_HOST)
    }

    /** From here on the app's calls reach a server that answers each with this status and body, as a failing backend can. */
    fun serverAnswers(status: Int, body: String = "") {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            exchange.responseHeaders.set("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        failingServer = server
        System.setProperty(ApiClient.API_HOST, "http://127.0.0.1:" + server.address.port)
    }

    /** Stores a login as the sign-in screen does, for jobs that begin after one. */
    fun logIn(phone: String = "+919876543210") {
        val login = ApiClient.create("https://backend.example/api/v1/").getLogin(LoginRqPerameters(phone)).execute().body()!!
        val pref = SharedPref.getInstance(null)
        pref.loginResult = Gson().toJson(login)
        pref.accesToken = login.Result.accessToken
        pref.setUserid(login.Result.user_id.toString())
    }

    /** The activity intent the app started last. */
    fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Grants what the activity asked for, as the user does in the permission dialog. */
    fun grantRequestedPermissions(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission
        val dialog = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size)))
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds: the app's calls answer on other threads. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }
}
