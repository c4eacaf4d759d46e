// Stand-in for UltimateBarX's UltimateBarXManager (the library is not available here): keeps the
// application context and the bar configs set per activity or fragment.
package com.zackratos.ultimatebarx.ultimatebarx

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig

class UltimateBarXManager private constructor() {
    /** Set by the first activity that initializes UltimateBarX. */
    lateinit var context: Context
    val rom = Rom()
    private val statusBarConfigs = HashMap<LifecycleOwner, BarConfig>()
    private val navigationBarConfigs = HashMap<LifecycleOwner, BarConfig>()
    private val statusBarDefaults = HashSet<LifecycleOwner>()
    private val navigationBarDefaults = HashSet<LifecycleOwner>()

    fun getStatusBarConfig(owner: LifecycleOwner) = statusBarConfigs[owner] ?: BarConfig()

    fun putStatusBarConfig(owner: LifecycleOwner, config: BarConfig) {
        statusBarConfigs[owner] = config
    }

    fun putStatusBarDefault(owner: LifecycleOwner) {
        statusBarDefaults.add(owner)
    }

    fun getNavigationBarConfig(owner: LifecycleOwner) = navigationBarConfigs[owner] ?: BarConfig()

    fun putNavigationBarConfig(owner: LifecycleOwner, config: BarConfig) {
        navigationBarConfigs[owner] = config
        navigationBarDefaults.add(owner)
    }

    fun getNavigationBarDefault(owner: LifecycleOwner) = owner in navigationBarDefaults

    fun remove(owner: LifecycleOwner) {
        statusBarConfigs.remove(owner)
        navigationBarConfigs.remove(owner)
        statusBarDefaults.remove(owner)
        navigationBarDefaults.remove(owner)
    }

    companion object {
        @JvmStatic
        val instance by lazy { UltimateBarXManager() }
    }
}

class Rom {
    fun navigationBarExist(context: Context): Boolean {
        val id = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && context.resources.getBoolean(id)
    }
}
