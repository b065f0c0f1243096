/*
 * Stand-in for com.github.ittianyu:BottomNavigationViewEx, which no registry here serves: the
 * design library's BottomNavigationView with the three switches the dashboard turns off.
 */
package com.ittianyu.bottomnavigationviewex

import android.content.Context
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.design.widget.BottomNavigationView
import android.util.AttributeSet

class BottomNavigationViewEx @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BottomNavigationView(context, attrs) {

    /** Without animation a checked item's label keeps the size of the others. */
    fun enableAnimation(enable: Boolean) {
        if (!enable) {
            itemTextAppearanceActive = android.R.style.TextAppearance_Small
            itemTextAppearanceInactive = android.R.style.TextAppearance_Small
        }
    }

    /** Off: every item shows its label, not only the checked one. */
    fun enableShiftingMode(enable: Boolean) {
        labelVisibilityMode =
            if (enable) LabelVisibilityMode.LABEL_VISIBILITY_AUTO else LabelVisibilityMode.LABEL_VISIBILITY_LABELED
    }

    /** Off: items keep their place when one is checked. */
    fun enableItemShiftingMode(enable: Boolean) {
        isItemHorizontalTranslationEnabled = enable
    }
}
