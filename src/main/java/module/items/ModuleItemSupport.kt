package module.items

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.account4.AccountInfoFragment
import app.account4.SwitchAccountClickListener
import app.util.UiHelper
import com.bumptech.glide.c_2
import navigation.ModuleHost
import org.json.JSONObject

/*
 * The names under which ModuleItemClickListener reaches the account information screen.
 */

/** The screen's host that opens other modules (none when the host is no module host). */
fun AccountInfoFragment.getFragmentCommListener(): ModuleHost? = activity as? ModuleHost

/** Opens [moduleId] with [bundle] in the host. */
fun ModuleHost.showFragment(bundle: Bundle, moduleId: String) = openModule(bundle, moduleId)

/** The mailing address of an account (its stored JSON). */
fun c_2.n(json: JSONObject) = parseServiceAddress(json)

/** Shows a dialog fragment under [tag]. */
fun DialogFragment.e0(manager: FragmentManager, tag: String) = show(manager, tag)

/**
 * The bottom sheet in the form the paperless branches call it: texts that may be missing show
 * empty, and [mask] (the defaults the caller left out) is not needed once every argument is given.
 */
fun UiHelper.showBottomSheet(
    subtitle: String?, activity: FragmentActivity, title: String?, positiveText: String?,
    positiveListener: View.OnClickListener?, negativeText: String?, negativeListener: View.OnClickListener?,
    iconName: String?, dismissListener: SwitchAccountClickListener?, mask: Int,
) = showBottomSheet(
    subtitle.orEmpty(), activity, title.orEmpty(), positiveText.orEmpty(), positiveListener,
    negativeText, negativeListener, iconName, dismissListener
)

/**
 * The result of the account information screen's checked edit dialog (input types 18 and 19, kind
 * 7): the entered value goes to the row, as DialogResultListener does for the screen's other fields.
 */
@Suppress("FunctionName")
fun J1_2(kind: Int, fragment: AccountInfoFragment, item: app.form.InputFieldModel): accountselector.TextFieldResultListener =
    app.account4.DialogResultListener(fragment, item, 0)
