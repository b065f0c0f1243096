/*
 * Stand-in for com.github.d-max:spots-dialog 1.x, whose Builder no served version has: an
 * AlertDialog that shows a progress indicator while a call runs.
 */
package dmax.dialog

import android.app.AlertDialog
import android.content.Context
import android.widget.ProgressBar

class SpotsDialog private constructor(context: Context, theme: Int) : AlertDialog(context, theme) {

    init {
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        setView(ProgressBar(context).apply { setPadding(padding, padding, padding, padding) })
    }

    class Builder {
        private var context: Context? = null
        private var themeId = 0

        fun setContext(context: Context?) = apply { this.context = context }

        fun setTheme(themeId: Int) = apply { this.themeId = themeId }

        fun build(): AlertDialog = SpotsDialog(context!!, themeId)
    }
}
