package com.cyrimex.p2walletpubg

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start on its host here, kept out of the test run: `mvn -q test -Dtest=StartApp`.
 * With the backend stand-in up and the API setting pointing at it, Robolectric creates App and
 * launches the manifest's launcher activity; the permissions it asks for are granted, and the
 * activity it starts is followed. Prints the screen in front and saves it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Robolectric.buildActivity(PhoneValidationActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        grantRequestedPermissions(launcher)
        grantRequestedPermissions(launcher)
        val next = started()
        val front: Activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        idle()

        println("In front: " + front.javaClass.name)
        val decor = front.window.decorView
        texts(decor).forEach { println("  " + it) }
        val screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(screen))
        val file = File("target/start-screen.png")
        file.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to " + file.path)
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotEmpty() }
        else -> emptyList()
    }
}
