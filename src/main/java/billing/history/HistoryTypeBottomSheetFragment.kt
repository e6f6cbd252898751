/*
 * Shows the billing history types the user may see as a three-column grid in a bottom sheet.
 * onViewCreated rebuilds historyTypes from role permissions, billing history first and payment
 * history second, so the list holds zero, one or two entries. It hands the list to
 * ModuleListAdapter once the recycler view has a width. The listener for a chosen type is resolved
 * in onAttach from the parent fragment or the host.
 */
package billing.history

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseBottomSheetDialogFragment
import app.help.ModuleListAdapter
import app.util.AppUtils
import app.util.FormDataUtils
import app.history.filter.HistoryFilterData
import app.payment.model.BillingHistoryType
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess

internal class HistoryTypeBottomSheetFragment : BaseBottomSheetDialogFragment() {
	var binding: HistoryTypeBinding? = null
	/**
	 * The parent fragment wins over the host context; stays null if neither implements
	 * HistoryTypeChangeListener.
	 */
	var typeChangeListener: HistoryTypeChangeListener? = null
	val spanCount = 3
	/**
	 * Filled in onViewCreated and given to the adapter in the posted block.
	 */
	val historyTypes = ArrayList<HistoryFilterData>()

	override fun getTitle(): String {
		return getFormattedString(R.string.account_label_billing_history, 2131953027)
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		if (parentFragment is HistoryTypeChangeListener) {
			typeChangeListener = parentFragment as HistoryTypeChangeListener
		} else if (context is HistoryTypeChangeListener) {
			typeChangeListener = context
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		this.binding = HistoryTypeBinding.inflate(inflater, container)
		return binding!!.root
	}

	/**
	 * The binding lives from onCreateView to here; onViewCreated and the posted block both read
	 * it.
	 */
	override fun onDestroy() {
		this.binding = null
		super.onDestroy()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val binding = binding!!
		AppUtils.styleContainer(binding.clContainer)
		val arguments = requireArguments()
		// The stored int is used as an ordinal, so it must lie within BillingHistoryType.values();
		// when the key is absent, it falls back to the first constant.
		val selectedType =
			BillingHistoryType.values()[arguments.getInt("EXTRA_HISTORY_TYPE", 0)]
		val recyclerView = binding.recyclerView
		recyclerView.setHasFixedSize(false)
		val layoutManager = GridLayoutManager(requireContext(), spanCount)
		recyclerView.layoutManager = layoutManager
		recyclerView.itemAnimator = DefaultItemAnimator()
		val spacing: Int = GlobalAccess.applicationContext.resources
				.getDimension(R.dimen._8sdp).toInt()
		// Cleared so that a recreated view does not append the same types a second time.
		historyTypes.clear()
		if (FormDataUtils.hasRolePermission("Billing.BillHistory.View")) {
			historyTypes.add(HistoryFilterData(
					getFormattedString(R.string.msg_com_pelnelio_home_label_billing_history, 2131952957),
					getString(R.string.bill_history),
					BillingHistoryType.BILLING_HISTORY
			))
		}
		if (FormDataUtils.hasRolePermission("Billing.PaymentHistory.View")) {
			val title = getFormattedString(R.string.msg_com_pelnelio_home_label_payment_history, 2131953007)
			val content = getString(R.string.payment_history)
			val historyType = BillingHistoryType.PAYMENT_HISTORY
			historyTypes.add(HistoryFilterData(title, content, historyType))
		}
		// Posted so the work runs after the recycler view has been laid out: the adapter needs its
		// width. A tap on a type reaches typeChangeListener through ViewClickHandler (kind 14).
		binding.recyclerView.post {
			val rv = binding.recyclerView
			// The width excludes horizontal padding: a 1080 px list with 24 px on each side gives
			// the adapter 1032 px. The fragment is stored as the adapter's tag.
			rv.adapter = ModuleListAdapter(requireContext(), historyTypes, rv.width - (rv.paddingStart + rv.paddingEnd), 1).also { it.tag = this }
		}
	}
}
