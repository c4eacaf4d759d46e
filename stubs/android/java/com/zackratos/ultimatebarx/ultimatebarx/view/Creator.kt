// Stand-in for UltimateBarX's bar-view creator and its tag (the library is not available here).
package com.zackratos.ultimatebarx.ultimatebarx.view

import android.content.Context
import android.view.View

interface Creator {
    fun getStatusBarView(context: Context, fitWindow: Boolean): View?
}

enum class Tag { STATUS_BAR }
