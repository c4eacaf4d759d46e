/*
 * Fragment base that inflates a layout, optionally gets a view model and turns that view model's
 * error and status LiveData into toasts, error codes and subclass hooks. onViewCreated creates the
 * view model only when viewModelClass is non-null, runs initView then initData, and only then
 * attaches observers tied to the view lifecycle. The view model is also added as a lifecycle
 * observer and removed in onDestroy. Subclasses react by overriding showErrorCode, onStatusChanged
 * and onDisconnected.
 */
package app.base

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.links.PageInfo

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.net.BaseRepository
import com.tormevia.nmg.viewmodel.BaseViewModel

import kotlinx.coroutines.TimeoutCancellationException

import retrofit2.HttpException

abstract class BaseFragment<VM : BaseViewModel> : Fragment(),PageInfo {
    val logTag: String = javaClass.simpleName
    abstract val layoutId:Int

    /**
     * Stays uninitialized when viewModelClass returns null, so every use here first checks
     * isInitialized; subclasses without a view model class must do the same.
     */
    lateinit var viewModel: VM

    open val viewModelClass: Class<VM>?
        get() = null

    /**
     * A null exception does nothing. Each branch calls showErrorCode: "timeout", an empty string,
     * the server code or "http error".
     */
    private fun handleError(e: Exception?) {
        e?.run {
            when (this) {
                is TimeoutCancellationException -> {
                    showToast("請求超時")
                    showErrorCode("timeout")
                }
                is BaseRepository.ErrorMessageException -> this.message?.run {
                    showToast(this)
                    showErrorCode("")
                }
                is HttpException -> if (this.code()==400) {
                    try {
                        val type = object: TypeToken<ResponseData<String>>() {}.type
                        // Only a 400 response is parsed for a server error code; other HTTP codes
                        // show no toast and set "http error". A body that is missing or not this
                        // JSON shape lands in the catch below.
                        val errorResponse: ResponseData<String> = Gson().fromJson<ResponseData<String>>(this.response()?.errorBody()?.string(), type)
                        // With a null error message, neither the code nor a toast is reported.
                        errorResponse.error.message?.run {
                            showErrorCode(errorResponse.error.code)
                            // this code means the access token expired; no toast for it
                            if (errorResponse.error.code!="00101008") {
                                showToast(errorResponse.error.message)
                            }
                            else {
                                Log.d(logTag,"Access token expired")
                            }
                        }
                    } catch (ex: Exception) {
                        showErrorCode("http error")
                    }
                } else showErrorCode("http error")
                else -> {
                    // Any other exception type is treated as a connection failure; context!!
                    // throws if the fragment is detached.
                    val connectivityManager = (context!!.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                    connectivityManager.activeNetworkInfo?.let {
                        if (it.isAvailable) { // 有可用的网络
                            showToast("無法連接伺服器")
                            showErrorCode("http error")
                        } else {
                            onDisconnected()
                            showToast("尚未連接網絡")
                            showErrorCode("http error")
                        }
                    } ?: run {
                        onDisconnected()
                        showToast("尚未連接網絡")
                        showErrorCode("http error")
                    }
                }
            }
        }
    }

    private fun handleStatusEvent(integer: Int?) {
        onStatusChanged(integer)
    }

    open fun onStatusChanged(status: Int?) {}
    open fun onDisconnected(){}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading an uninitialized lateinit property throws, so the view model is removed only if
        // it was created.
        if (::viewModel.isInitialized) {
            lifecycle.removeObserver(viewModel)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModelClass?.let {
            // The view model is scoped to the fragment, not its view, so the same instance is
            // returned when the view is recreated.
            viewModel= ViewModelProviders.of(this).get(it)
            lifecycle.addObserver(viewModel)
        }
        initView()
        initData()
        // Attached after initData, so errors or statuses raised during setup are still delivered
        // once the view lifecycle is active.
        if (::viewModel.isInitialized) {
            viewModel.errorLiveData.observe(viewLifecycleOwner, Observer { handleError(it) })
            viewModel.statusLiveData.observe(viewLifecycleOwner, Observer { handleStatusEvent(it) })
        }
        super.onViewCreated(view, savedInstanceState)
    }
    abstract fun initView():Unit
    abstract fun initData():Unit



    fun showToast(msg:String){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show()
    }
    /**
     * Does nothing by default.
     */
    open fun showErrorCode(errorCode:String){}
}
