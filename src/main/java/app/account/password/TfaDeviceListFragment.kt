package app.account.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.AppBaseFragment
import app.error2.ApiErrorDetails
import app.help.MultiTypeAdapter
import app.model.DeviceItem
import app.model.TfaDeviceAction
import app.profile.viewmodel.MyProfileViewModel
import app.result.Resource
import app.stopservice.FunctionObserver
import app.tfa.ProfileApiUrls
import app.util.SessionManager
import app.util.UiHelper
import app.util4.StringResolver
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Manage login devices (from My Profile): the devices trusted for two-factor sign-in. A device can
 * be renamed, switched off (no longer trusted) or removed; the list is loaded again after each
 * change.
 */
class TfaDeviceListFragment : AppBaseFragment() {
    private val viewModel: MyProfileViewModel by viewModels()

    /** The rows, each a DeviceItem. */
    val devices = ArrayList<Any?>()

    /** The new nickname and the device it is for (set by the nickname editor's result). */
    var nickname: String? = null
    var selectedDevice: DeviceItem? = null

    private var recyclerView: RecyclerView? = null

    override fun init() {
        viewModel.tfaDeviceList.observe(this, FunctionObserver(23) { value ->
            val list = (value as Resource<*>).getContentIfNotHandled() as? List<*>
            if (list != null) {
                dismissProgress()
                devices.clear()
                devices.addAll(list)
                recyclerView?.adapter?.notifyDataSetChanged()
            }
        })
        viewModel.tfaNicknameUpdate.observe(this, FunctionObserver(23) { value ->
            if ((value as Resource<*>).getContentIfNotHandled() != null) loadDevices()
        })
        viewModel.errorLiveData.observe(this, FunctionObserver(23) { value ->
            val error = (value as Resource<*>).getContentIfNotHandled() as? ApiErrorDetails
            if (error != null) {
                dismissProgress()
                activity?.let {
                    UiHelper.showActivitySnackbar(it, error.message, -2, format2ResourceStrings(2131953610, 2131953611),
                        View.OnClickListener { onFragmentResult(error.tag) })
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tfa_devices, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<SCMTextView>(R.id.tvDevicesTitle)!!.text = getString(R.string.profile_devices_title)
        view.findViewById<IconTextView>(R.id.icDevicesClose)!!.setOnClickListener { dismiss() }
        val list = view.findViewById<RecyclerView>(R.id.rvDevices)!!
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = MultiTypeAdapter(TFADeviceList = devices, secondary = null, host = this)
        recyclerView = list
        errorResponse(this, "Navigating to manage login devices", "Manage Login Devices")
        loadDevices()
    }

    fun loadDevices() {
        showProgress()
        viewModel.service.sendGet(ProfileApiUrls.tfaDevicesUrl, "GET_TFA_DEVICE_LIST_TAG")
    }

    /** Sends the nickname chosen for the selected device. */
    fun updateNickname() {
        val device = selectedDevice ?: return
        val user = SessionManager.getLoginData() ?: return
        showProgress()
        viewModel.updateDevice(user.userId, nickname.orEmpty(), device.deviceId, true, TfaDeviceAction.UPDATE_NICKNAME)
    }

    /** The device is no longer trusted for two-factor sign-in. */
    fun removeDevice(device: DeviceItem) {
        val user = SessionManager.getLoginData() ?: return
        showProgress()
        viewModel.updateDevice(user.userId, device.nickname, device.deviceId, true, TfaDeviceAction.DELETE)
    }

    /** The row's switch: a trusted device is removed, an untrusted one trusted again. */
    fun toggleDevice(device: DeviceItem) {
        if (device.enabled) {
            removeDevice(device)
        } else {
            val user = SessionManager.getLoginData() ?: return
            showProgress()
            viewModel.updateDevice(user.userId, device.nickname, device.deviceId, true, TfaDeviceAction.ADD)
        }
    }

    /** Runs the request named by [tag] again (an error's retry). */
    fun onFragmentResult(tag: String?) = handleAction(tag)

    fun handleAction(tag: String?) {
        when (tag) {
            "GET_TFA_DEVICE_LIST_TAG" -> loadDevices()
            "SET_UPDATE_TFA_NICKNAME_TAG" -> updateNickname()
        }
    }

    fun format2ResourceStrings(key: Int, fallback: Int): String = StringResolver.getStringResource(key, fallback).orEmpty()

    companion object {
        /** Reports a "My Profile" event of the device list. */
        @JvmStatic
        fun errorResponse(fragment: TfaDeviceListFragment, action: String, label: String) {
            AppBaseFragment.sendAnalyticsEvent(fragment, "Account", "My Profile", label, action, SessionManager.generateSessionId(), 1)
        }
    }
}
