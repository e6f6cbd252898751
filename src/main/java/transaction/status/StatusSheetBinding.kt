package transaction.status

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

/**
 * Views of the transaction status sheets (layout sheet_transaction_status): the status icon
 * ([firstList]) and line ([titleText]), the transaction id and message, the summary rows
 * ([listView]), the disclaimer ([thirdList]) and confirmation ([secondList]) texts, the outage links,
 * and the buttons (action, secondary link, register, enroll in AutoPay).
 */
class StatusSheetBinding(val primaryControl: View) {
    val firstList: TextView = primaryControl.findViewById<TextView>(R.id.firstList)!!
    val titleText: TextView = primaryControl.findViewById<TextView>(R.id.titleText)!!
    val tvTransactionID: TextView = primaryControl.findViewById<TextView>(R.id.tvTransactionID)!!
    val tvMessage: TextView = primaryControl.findViewById<TextView>(R.id.tvMessage)!!
    val listView: RecyclerView = primaryControl.findViewById<RecyclerView>(R.id.listView)!!
    val thirdList: TextView = primaryControl.findViewById<TextView>(R.id.thirdList)!!
    val secondList: TextView = primaryControl.findViewById<TextView>(R.id.secondList)!!
    val outagell: View = primaryControl.findViewById<View>(R.id.outagell)!!
    val btnViewOutageMap: TextView = primaryControl.findViewById<TextView>(R.id.btnViewOutageMap)!!
    val btnManageOutageOutage: TextView = primaryControl.findViewById<TextView>(R.id.btnManageOutageOutage)!!
    val firstButton: Button = primaryControl.findViewById<Button>(R.id.firstButton)!!
    val subtitleText: TextView = primaryControl.findViewById<TextView>(R.id.subtitleText)!!
    val btnRegister: Button = primaryControl.findViewById<Button>(R.id.btnRegister)!!
    val btnEnrollAutoPay: Button = primaryControl.findViewById<Button>(R.id.btnEnrollAutoPay)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): StatusSheetBinding =
            StatusSheetBinding(inflater.inflate(R.layout.sheet_transaction_status, parent, false))
    }
}

/** The app bar group at the top of a status sheet (its title row); shown only with a title. */
class StatusAppBarBinding(val root: View) {
    val appBarLayout: View = root.findViewById<View>(R.id.appBarLayout)!!

    companion object {
        @JvmStatic
        fun bindGroup(root: View): StatusAppBarBinding = StatusAppBarBinding(root)
    }
}
