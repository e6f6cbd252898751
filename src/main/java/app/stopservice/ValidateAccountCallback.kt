/*
 * Handles the account-validation results that ServiceAccountFragment observes. Type 0 takes a
 * ValidatedAccount, serializes it with Gson into VALIDATE_DETAILS and starts the module for
 * serviceType. It then finishes the current activity after a delay. Any other type takes
 * ApiErrorDetails and picks the response from the statusCode and tag.
 */
package app.stopservice

import android.os.Bundle
import android.os.Handler
import app.util4.StringResolver as LabelProvider
import app.result.Resource
import app.util.UiHelper
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import app.error2.ApiErrorDetails

class ValidateAccountCallback(private val serviceAccountFragment: ServiceAccountFragment, private val type: Int) : (Any?) -> Unit {
        override fun invoke(it: Any?) {
            when (type) {
                0 -> {
                    val result = it as Resource<*>
                    // The loader is dismissed before the content check, so it closes even when
                    // there is no new content.
                    serviceAccountFragment.dismissDialog()
                    (result.getContentIfNotHandled() as ValidatedAccount?)?.let { account ->
                        serviceAccountFragment.validatedAccount = account
                        val bundle = Bundle()
                        bundle.putString("VALIDATE_DETAILS",Gson().h(serviceAccountFragment.validatedAccount))
                        UiHelper.startModuleActivity(serviceAccountFragment.requireContext(), serviceAccountFragment.serviceType,bundle)
                        // The activity is read when the 500 ms delay ends, so nothing happens if
                        // the fragment has been detached by then.
                        Handler().postDelayed({
                            serviceAccountFragment.activity?.finish()
                        }, 500)
                    }
                }
                else -> {
                    ((it as Resource<*>).getContentIfNotHandled() as ApiErrorDetails?)?.let { errorDetails ->
                            serviceAccountFragment.dismissDialog()
                            // For 102 and 103, an indefinite snackbar is shown when the tag is
                            // GET_PREFERENCE, and the standard error message otherwise; nothing is
                            // shown without an activity. 105 opens the no-connection dialog, and
                            // every other code shows the standard message.
                            when (errorDetails.statusCode) {
                                102, 103 ->

                                    serviceAccountFragment.activity?.let { activity ->
                                        if (errorDetails.tag == "GET_PREFERENCE") {
                                            // The snackbar's action button does nothing when
                                            // tapped.
                                            UiHelper.showActivitySnackbar(
                                                activity,
                                                errorDetails.message,
                                                Snackbar.LENGTH_INDEFINITE,
                                                LabelProvider.getLabel(
                                                    2131953610,
                                                    2131953611
                                                )
                                            ) { _, _ -> }

                                        } else {
                                            serviceAccountFragment.showErrorMessage(errorDetails)
                                        }
                                    }
                                105 -> {
                                    serviceAccountFragment.showNoConnectionDialog {}
                                }
                                else -> serviceAccountFragment.showErrorMessage(errorDetails)
                            }
                    }
                }
            }
        }
    }
