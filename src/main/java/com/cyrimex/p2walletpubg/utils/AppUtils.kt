package com.cyrimex.p2walletpubg.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import java.io.File
import java.io.IOException

/**
 * Application utility is used to declared common variable and perform common task.
 */
object AppUtils {
    /**
     * TAG is shared by all methods here and overwritten by each one that sets it before logging.
     */
    private var MODULE = "ImageUtil"
    var TAG = ""

    /**
     * To fetch bitmap form assets folder.
     * @param context application context.
     * @param filePath file path of the asset.
     * @return bitmap fetch from assets.
     */
    fun getBitmapFromAsset(context: Context, filePath: String): Bitmap? {
        val assetManager = context.assets
        // Returns null if the asset cannot be opened or the stream cannot be decoded. The
        // IOException is not rethrown.
        var bitmap: Bitmap? = null
        try {
            val istr = assetManager.open(filePath)
            bitmap = istr.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
        }

        return bitmap
    }

    /**
     * Create temp folder if its not the sdcard.
     */
    fun createExtraTempFolder() {
        TAG = "createExtraTempFolder"
        Log.d(MODULE, TAG)
        try {
            val file = File(Constant.TEMP_SD_PATH)

            // mkdirs also creates missing parent folders. Any exception is logged, not thrown.
            if (!file.exists()) {
                //Create specified Folder on SDCard
                file.mkdirs()
            }
        } catch (exception: Exception) {
            Log.e(MODULE, "$TAG, Exception Occurs $exception")
        }

    }

    /**
     * The photo the user picked, read from its URI, as the "profilePhoto" form part that
     * registration and profile updates send; null if it can't be read.
     */
    fun profilePhotoPart(context: Context, uri: Uri): MultipartBody.Part? {
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return null
        return MultipartBody.Part.createFormData("profilePhoto", "profile.jpg", bytes.toRequestBody("image/*".toMediaType()))
    }
}
