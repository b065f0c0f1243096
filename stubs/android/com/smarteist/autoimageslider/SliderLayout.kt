/*
 * Stand-in for com.github.smarteist:autoimageslider, which no registry here serves: a pager of
 * SliderViews that moves on every scrollTimeInSec seconds, with a row of dots below it.
 */
package com.smarteist.autoimageslider

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

class SliderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** FILL: the dot of the slide in view is filled, the others are faint. */
    enum class Animations { FILL }

    var scrollTimeInSec = 2
    private var indicatorAnimation = Animations.FILL
    private val slides = ArrayList<SliderView>()
    private val pager = ViewPager(context)
    private val indicator = LinearLayout(context)

    private val adapter = object : PagerAdapter() {
        override fun getCount() = slides.size
        override fun isViewFromObject(view: View, item: Any) = view == item
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = slides[position].getView()
            container.addView(view)
            return view
        }
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }

    private val autoScroll = object : Runnable {
        override fun run() {
            if (slides.size > 1) pager.currentItem = (pager.currentItem + 1) % slides.size
            postDelayed(this, scrollTimeInSec * 1000L)
        }
    }

    init {
        pager.adapter = adapter
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showIndicator()
        })
    }

    /**
     * The chosen animation is stored, but showIndicator draws the same dots whatever it is; the
     * library animates its dots by the kind chosen.
     */
    fun setIndicatorAnimation(animation: Animations) {
        indicatorAnimation = animation
        showIndicator()
    }

    fun addSliderView(sliderView: SliderView) {
        slides.add(sliderView)
        adapter.notifyDataSetChanged()
        showIndicator()
        removeCallbacks(autoScroll)
        postDelayed(autoScroll, scrollTimeInSec * 1000L)
    }

    private fun showIndicator() {
        indicator.removeAllViews()
        val size = (8 * resources.displayMetrics.density).toInt()
        for (i in slides.indices) {
            val dot = View(context)
            dot.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == pager.currentItem) Color.WHITE else Color.argb(100, 255, 255, 255))
            }
            indicator.addView(dot, LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, size, size / 2, size) })
        }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(autoScroll)
        super.onDetachedFromWindow()
    }
}
