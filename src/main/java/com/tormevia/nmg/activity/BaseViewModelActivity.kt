/*
 * The view model is created and wired before BaseActivity's onCreate runs initViews and initData,
 * so those may use it; its lifecycle observation lasts until onDestroy.
 */
package com.tormevia.nmg.activity

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.net.BaseRepository
import com.tormevia.nmg.viewmodel.BaseViewModel
import kotlinx.coroutines.TimeoutCancellationException
import retrofit2.HttpException

/**
 * A BaseActivity with a view model of getViewModelClass. A request error from the view model is
 * shown with showMessage, then onLoginError gets its code.
 */
abstract class BaseViewModelActivity<VM : BaseViewModel> : BaseActivity() {
    lateinit var viewModel: VM

    abstract fun getViewModelClass(): Class<VM>

    open fun onLoginError(code: String) {}

    fun showMessage(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, which calls initViews and initData; TagListActivity and
        // VideosDetailActivity use viewModel there. ViewModelProviders hands back the same
        // instance after a configuration change.
        viewModel = ViewModelProviders.of(this).get(getViewModelClass())
        lifecycle.addObserver(viewModel)
        viewModel.errorLiveData.observe(this) { handleError(it) }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(viewModel)
    }

    private fun handleError(e: Exception?) {
        when (e) {
            // A null error shows nothing and calls no onLoginError.
            null -> return
            is TimeoutCancellationException -> { showMessage("請求超時"); onLoginError("timeout") }
            is BaseRepository.ErrorMessageException -> { showMessage(e.message); onLoginError("") }
            is HttpException -> {
                val error = try {
                    // errorBody().string() consumes the body, so it can be read only once. No
                    // body, bad JSON or a failed parse all end as null, which gives the fixed
                    // message and the code "http error".
                    Gson().fromJson<ResponseData<String>>(e.response()?.errorBody()?.string(), object : TypeToken<ResponseData<String>>() {}.type).error
                } catch (ex: Exception) { null }
                showMessage(error?.message ?: "無法連接伺服器")
                onLoginError(error?.code ?: "http error")
            }
            else -> { showMessage("無法連接伺服器"); onLoginError("http error") }
        }
    }
}
