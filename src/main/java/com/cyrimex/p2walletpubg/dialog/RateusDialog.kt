/*
 * Shows a dialog asking the user to rate the app. OK opens the app's store page, and Cancel simply
 * closes the dialog. OK first tries a market: URI built from the package name. If no app can
 * handle that URI, it opens the web store page instead. The window setup matches the other
 * dialogs: no title, full width with a transparent inset.
 */
package com.cyrimex.p2walletpubg.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import com.cyrimex.p2walletpubg.R

class RateusDialog : DialogFragment() {
    var mActivity: FragmentActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = Dialog(activity)


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(R.layout.content_rateus_dialog)

        val params = WindowManager.LayoutParams()
        params.copyFrom(dialog.window!!.attributes)

        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        val back = ColorDrawable(Color.TRANSPARENT)
        val inset = InsetDrawable(back, 40)
        dialog.getWindow().setBackgroundDrawable(inset)
        dialog.getWindow().setAttributes(params)

        // Built from the running package name, so the link follows whatever package the app is
        // installed under.
        val storeUri=Uri.parse("market://details?id="+activity?.packageName)

        dialog.findViewById<Button>(R.id.okButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // Dismissed before the store opens, so the dialog is already gone when the user
                // comes back.
                dialog.dismiss()

                val intent = Intent(
                    Intent.ACTION_VIEW, storeUri
                )
                // NO_HISTORY keeps the store screen out of the back stack. NEW_DOCUMENT together
                // with MULTIPLE_TASK opens it in its own task, separate from this app's task.
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                )
                // startActivity throws ActivityNotFoundException when nothing handles the market:
                // scheme, which leads to the browser URL below.
                try {
                    startActivity(intent)
                } catch (anfe: ActivityNotFoundException) {
                    // No store app installed: open the store page in a browser
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                ("http://play.google.com/store/apps/details?id=" + activity?.getPackageName())
                            )
                        )
                    )
                }
            }
        })

        dialog.findViewById<Button>(R.id.cancleButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()

            }
        })
        return dialog
    }
}
