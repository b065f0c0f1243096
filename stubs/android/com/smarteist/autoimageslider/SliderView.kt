/*
 * Stand-in for com.github.smarteist:autoimageslider, which no registry here serves: one slide of a
 * SliderLayout, its image loaded with Glide.
 */
package com.smarteist.autoimageslider

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide

class SliderView(private val context: Context) {

    var imageUrl: String? = null
    var imageScaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
    private var onSliderClickListener: OnSliderClickListener? = null

    fun interface OnSliderClickListener {
        fun onSliderClick(sliderView: SliderView)
    }

    fun setOnSliderClickListener(listener: OnSliderClickListener) {
        onSliderClickListener = listener
    }

    /** The slide's view: the image at its scale type; a tap goes to the listener. */
    internal fun getView(): View {
        val image = ImageView(context)
        image.scaleType = imageScaleType
        Glide.with(context).load(imageUrl).into(image)
        image.setOnClickListener { onSliderClickListener?.onSliderClick(this) }
        return image
    }
}
