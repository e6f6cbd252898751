/*
 * Shows the review step of an outage report: a read-only list of the draft's address, name,
 * account number, phone, email and, when present, description, plus submit and back buttons.
 * onAttach takes the draft from the stepper data and the parent ReportOutageFragment2 as callback.
 * onViewCreated then turns the draft into ReviewItem rows wrapped in ReviewModuleData for a
 * FieldAdapter. Both buttons use ReviewClickListener, which works through callback, so the screen
 * acts only when hosted by ReportOutageFragment2.
 */
package app.outage

import com.pelnelio.scm.R

import app.base.BaseFragment
import app.base.ToolbarConfig
import app.adapter.AdapterDelegates
import app.module.adapter.ReviewModuleData
import app.outage2.OutageReportDraft
import app.registration.delegates.FormAdapterDelegate
import app.registration.ui.FieldAdapter
import callbacks.PaymentCallbacks as ReviewCallbacks
import app.util.AppUtils
import review.ReviewItem
import com.pelnelio.scm.application.widget.SCMButton
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager

class ReportOutageReviewFragment : BaseFragment(), ReviewCallbacks{

    /**
     * Set in onAttach only when the stepper data is an OutageReportDraft. Otherwise it stays null,
     * and every row below is read through a null draft.
     */
    var outageData: OutageReportDraft? = null
    /**
     * The host flow fragment. While null, both buttons do nothing.
     */
    var callback: ReportOutageFragment2? = null
    private var binding: ReportReviewBinding? = null


    override fun observeViewModel() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Get stepper data
        val data = stepperData
        // The type check leaves outageData null instead of failing on an unexpected stepper data
        // type.
        if (data is OutageReportDraft) {
            outageData = data
        }


        // For nested fragments, get parent fragment first
        val parentFragment = parentFragment
        // Inside the flow's child fragment manager, the parent fragment is the host.
        if (parentFragment is ReportOutageFragment2) {
            callback = parentFragment
        } else if ((context as Any) is ReportOutageFragment2) {
            callback = (context as Any) as ReportOutageFragment2
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
            val binding =
            ReportReviewBinding.inflate(
                inflater,
                container,
                false
            )

        this.binding = binding
        return binding.root
    }


    /**
     * binding is cleared when the view is destroyed, so the !! uses in onViewCreated depend on
     * running between onCreateView and onDestroyView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.recyclerView.run {
            layoutManager = LinearLayoutManager(context)
        }

        // Primary is Submit with listener mode 0 and secondary is Back with mode 1.
        // ReviewClickListener branches on that number.
        binding!!.actionButtons.run {
            (btnPrimary as SCMButton).text = getFormattedString(R.string.str_submit, R.string.key_submit)
            val next = getFormattedString(R.string.text_back, R.string.key_back)
            (btnSecondary as SCMButton).text = next
            (btnPrimary as SCMButton).setOnClickListener(ReviewClickListener(this@ReportOutageReviewFragment, 0))
            (btnSecondary as SCMButton).setOnClickListener(ReviewClickListener(this@ReportOutageReviewFragment, 1))


        }

        val fieldItems = mutableListOf<ReviewModuleData>()

        val reviewItems = mutableListOf<ReviewItem>()
        // Values are read once while the view is built, so later draft changes appear only after
        // the view is recreated.
        val address = AppUtils.validate(outageData?.property?.formattedAddress)
        val nameOnAccount = AppUtils.validate(outageData?.name)
        val accountNumber = AppUtils.validate(outageData?.accountNumber)

        // Only the display is formatted. The submit body sends the phone exactly as stored in the
        // draft.
        val phoneNo= AppUtils.formatPhoneNumber(AppUtils.validate(outageData?.phone))

        val emailId= AppUtils.validate(outageData?.email)
        val description= AppUtils.validate(outageData?.description)

        // The order of the adds is the on-screen order: address, name, account number, phone,
        // email, then description.
        reviewItems.add(
            ReviewItem(
                icon = getString(R.string.str_property_address),
                title = getFormattedString(R.string.labelPropertyAddress, R.string.key_label_property_address),
                subTitle = address
            )
        )


        reviewItems.add(
            ReviewItem(
                icon = getString(R.string.str_name_on_account),
                title = getFormattedString(R.string.nameOnAccount, R.string.key_nameonaccount),
                subTitle = nameOnAccount
            )
        )

        reviewItems.add(
            ReviewItem(
                icon = getString(R.string.str_account_number),
                title = getFormattedString(R.string.str_account_no_label, R.string.key_ltxt_account_no_),
                subTitle = accountNumber
            )
        )

        reviewItems.add(
            ReviewItem(
                icon = getString(R.string.str_phone),
                title = getFormattedString(R.string.label_phone, R.string.key_label_phone),
                subTitle = phoneNo
            )
        )
        reviewItems.add(
            ReviewItem(
                icon = getString(R.string.str_your_email),
                title = getFormattedString(R.string.label_YourEmail, R.string.key_YoueEmail),
                subTitle = emailId
            )
        )

        // The description row is added only when non-empty, so the list has five or six rows.
        if(AppUtils.isNotNullOrEmpty(description)){
            reviewItems.add(
                ReviewItem(
                    icon = getString(R.string.label_Description),
                    title = getFormattedString(2131954740, R.string.keydescription),
                    subTitle = description
                )
            )
        }



        // Each row is wrapped with iconColorAsButtonColor set to false.
        reviewItems.forEach {
            val fieldModel = ReviewModuleData(
                reviewItem = it,
                iconColorAsButtonColor = false)
            fieldItems.add(fieldModel)

        }

        val adapterDelegates = AdapterDelegates()
        // The FieldAdapter below renders its rows through the delegate registered here.
        adapterDelegates.addDelegate(
            1,
            FormAdapterDelegate(3)
        )

        val myAdapter = FieldAdapter(
            fieldItems,
            adapterDelegates,
        )
        binding!!.recyclerView.adapter = myAdapter

    }

    override fun getBottomSheetConfig(): ToolbarConfig? = null
    override fun getTitle(): String {
        return getFormattedString(R.string.str_outage_details, R.string.tl_outage_details)

    }
}
