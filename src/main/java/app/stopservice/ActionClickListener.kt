/*
 * Routes the two buttons of ServiceAccountFragment by type. Type 0 builds a DialogBuilder whose
 * positive button runs an ActionHandler and validates with the account-number field's
 * errorHandler. Any other type asks the host activity to go back.
 */
package app.stopservice

import android.view.View
import app.binding.ActionHandler
import app.binding.DialogBuilder

class ActionClickListener(private val serviceAccountFragment: ServiceAccountFragment, private val type: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            when (type) {
                0->{
                    // Type 0 reads accountNumberField with !!, so the click throws unless
                    // onViewCreated has already built the field.
                    DialogBuilder(v.context).apply {
                        positiveButtonClickListener = ActionHandler(
                            4,
                            serviceAccountFragment,
                            v
                        )
                    }.validate(
                        serviceAccountFragment.accountNumberField!!.errorHandler
                    )
                }
                else->{
                    serviceAccountFragment.activity?.onBackPressed()
                }
            }
        }
    }
