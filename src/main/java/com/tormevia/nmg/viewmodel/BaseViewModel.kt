package com.tormevia.nmg.viewmodel

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * launch runs its block on the main thread; launchRequest runs it on the IO dispatcher. Either way
 * an exception (other than this job's own cancellation) is posted to errorLiveData.
 */
open class BaseViewModel : ViewModel(), LifecycleObserver {
    val errorLiveData = MutableLiveData<Exception?>()
    val statusLiveData = MutableLiveData<Int?>()

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: Exception) {
            if (!isActive) throw e
            errorLiveData.value = e
        }
    }

    fun launchRequest(block: suspend CoroutineScope.() -> Unit): Job = launch { withContext(Dispatchers.IO, block) }
}
