/*
 * Shows one efficiency program passed in the fragment arguments: its title, an HTML description
 * with tappable links, energy and price amounts, like count and an image loaded from a URL built
 * from the program's image name. onViewCreated reads the arguments, asks the view model for the
 * program detail and, for logged-in sessions, whether the user liked it. observeViewModel routes
 * the view model's LiveData to callbacks that hold this fragment. displayMode starts from the
 * program's active flag and picks the like icon's colour in updateLikeIcon, while requestLike
 * sends a like for the current account and user.
 */
package app.callback

import com.pelnelio.scm.R

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.account.ResultObserver
import app.account2.CustomerAccount
import app.account2.Feature
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.databinding.EfficiencyDetailBinding
import app.context.CommonUtils
import app.data.sync.AllHideShowLoader
import model2.EfficiencyProgramData
import app.usage.overview.ActionClickListener
import app.notifications.FunctionObserver
import app.util.AppUtils
import app.util.SessionManager
import app.util.FormDataUtils
import app.util.SupportLinks
import app.constants.CacheStore
import app.compat.ColorResolver
import com.bumptech.glide.c_2
import com.pelnelio.scm.application.GlobalAccess
import app.coroutines.CoroutineLauncher
import coroutines2.IoDispatcher
import efficiency.EfficiencyViewModel
import net.ralmero.ApiConfig
import app.util4.StringResolver
import app.views.ViewFinder

class EfficiencyDetailFragment : BaseFragment() {

    /**
     * Passed to createToolbarDialog as the toolbar title; onViewCreated fills it from the
     * LABEL_TEXT argument.
     */
    var labelText: String = ""
    var programInfo: EfficiencyProgramData? = null
    /**
     * Starts as 1 for an active program and 0 otherwise; updateLikeIcon treats 1 as liked and any
     * other value as not liked.
     */
    var displayMode: Int = 0
    /**
     * viewModels gives a Lazy delegate, so every .value read here returns the same view model
     * instance.
     */
    val viewModel = viewModels<EfficiencyViewModel>()
    /**
     * Set in onCreateView; every later use goes through !!, so calling these methods before the
     * view exists throws.
     */
    var binding: EfficiencyDetailBinding? = null

    override fun getBottomSheetConfig(): ToolbarConfig =
        createToolbarDialog(
            labelText,
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = EfficiencyDetailBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.ivPic.contentDescription =
            formatResourceStrings(
                R.string.ada_energy_efficiency_thumbupbtn,
                R.string.ada_energy_efficiency_thumbdownbtn
            )
        // With no arguments programInfo stays null, and each later read of its fields gives null.
        programInfo = if (arguments != null) {
            AppUtils.getParcelableCompat(
                requireArguments(),
                "WAYS_TO_SAVE_DATA",
                EfficiencyProgramData::class.java
            )
        } else {
            null
        }
        val labelArgument: String? = arguments?.let {
            // The typed getSerializable exists only from API 33; older versions use the untyped
            // call, and the safe cast turns a non-String value into null.
            if (Build.VERSION.SDK_INT >= 33) {
                it.getSerializable("LABEL_TEXT", String::class.java)
            } else {
                it.getSerializable("LABEL_TEXT") as? String
            }
        }
        labelText = AppUtils.safeString(labelArgument)
        displayMode = if (programInfo?.isActive == true) 1 else 0
        hideKeyboard()
        // toString on a null id gives the text "null", so a missing program still sends a request,
        // with "null" as its id.
        var pgId = programInfo?.id.toString()
        viewModel.value.requestEfficiencyDetail(pgId)

        if (SessionManager.isLoggedIn()) {
            hideKeyboard()
            pgId = programInfo?.id.toString()
            viewModel.value.requestLikeByUser(pgId)
        }
        if (SessionManager.isLoggedIn().not()) {
            binding!!.bottomBar.visibility = View.GONE
            binding!!.headerCard.visibility = View.GONE
        }
        if (SessionManager.isLoggedIn().not()) {
            binding!!.dividerView.visibility = View.GONE
        } else {
            // The shared feature-name cache is filled only while it is empty, so later openings
            // reuse it; this call waits for the loader's list before going on.
            if (CacheStore.featureNames.size <= 0) {
                val featureList: List<Feature> = CoroutineLauncher.runBlocking(IoDispatcher.io, AllHideShowLoader(2, null))
                for (j in 0 until featureList.size) {
                    CacheStore.featureNames.add(featureList[j].featureName)
                }
            }
            // The like control shows only when the feature list contains the like feature name.
            if (CacheStore.featureNames.contains("Efficiency.Like")) {
                binding!!.dividerView.visibility = View.VISIBLE
            } else {
                binding!!.dividerView.visibility = View.GONE
            }
        }
        binding!!.amountView.text = programInfo?.title
        binding!!.priceView.text = "${StringResolver.getLabel(R.string.energy_efficiency_label1, R.string.ada_energy_efficiency_label1)}: "
        binding!!.footerView.text = "${StringResolver.getLabel(R.string.energy_efficiency_label2, R.string.ada_energy_efficiency_label2)}: "
        // LinkMovementMethod makes links in the HTML description respond to taps, and
        // highlightColor marks the pressed link.
        binding!!.titleView.movementMethod = LinkMovementMethod.getInstance()
        binding!!.titleView.highlightColor = Color.BLUE
        binding!!.titleView.text = Html.fromHtml(programInfo?.description ?: "", Html.FROM_HTML_MODE_LEGACY)
        // A string template renders a null amount as "null", so a missing program shows that text
        // here.
        binding!!.actionView.text = "${programInfo?.energyAmount}"
        binding!!.subtitleView.text = "${programInfo?.priceAmount}"
        binding!!.likeCountView.text = AppUtils.formatCount(programInfo?.likeCount)

        val enckey = if (SessionManager.isLoggedIn()) {
            ViewFinder.readPreference("", "ENC_KEY")
        } else {
            ViewFinder.readPreference("", "PRELOGIN_ENC_KEY")
        }

        // The image name is sent as the filename query parameter; a null name becomes "null"
        // inside the template, before safeString sees it.
        val params: Map<String, String> = mapOf("filename" to AppUtils.safeString("${programInfo?.imageName}"))
        requireActivity()
        c_2.loadImageUri(
            Uri.parse(
                AppUtils.buildUrl(
                    ApiConfig.efficiencyHandlerUrl,
                    params
                )
            ), binding!!.ivPic, R.drawable.ic_no_image, R.drawable.ic_no_image, null, 1
        )

        if (SessionManager.isLoggedIn()) {
            // Only logged-in sessions get a click handler on the like control.
            binding!!.dividerView.setOnClickListener(ActionClickListener(this, 2))
        }
        binding!!.headerCard.visibility = View.GONE
    }

    /**
     * The icon glyph stays the same in both cases; only its colour changes, theme colour when
     * displayMode is 1 and icon colour otherwise.
     */
    fun updateLikeIcon() {
        val myDrawable: String  = FormDataUtils.getStringResource(R.string.ic_like)
        if (displayMode == 1) {
            binding!!.dividerView.setText(myDrawable)
            binding!!.dividerView.setTextColor(ColorResolver.getColor(GlobalAccess.getAppContext(), R.color.theme_color))
        } else {
            binding!!.dividerView.setText(myDrawable)
            binding!!.dividerView.setTextColor(ColorResolver.getColor(GlobalAccess.getAppContext(), R.color.icon_color))
        }
    }

    /**
     * Tip, like count and liked-by-user updates share one callback class, told apart by the
     * indexes 0, 1 and 2 that each wrapper receives with this fragment.
     */
    override fun observeViewModel() {
        viewModel.value.tip.observe(this, FunctionObserver(9, TipUpdateCallback(this, 0)))
        viewModel.value.likeCount.observe(this, FunctionObserver(9, TipUpdateCallback(this, 1)))
        viewModel.value.likedByUser.observe(this, FunctionObserver(9, TipUpdateCallback(this, 2)))
        viewModel.value.likeResult.observe(this, ResultObserver(this, 25))
    }

    /**
     * With no current account the account number is sent empty, and with no session data the user
     * id is too; the request is sent in both cases.
     */
    fun requestLike(liked: Boolean) {
        hideKeyboard()
        var accNumber = ""
        val currentAccount: CustomerAccount? = SupportLinks.getCurrentAccount()
        if (currentAccount != null) {
            accNumber = currentAccount.serviceAccountNumber ?: ""
        }
        val pgId = programInfo?.id.toString()
        viewModel.value.sendLike(
            accNumber, pgId, SessionManager.getData()?.userId ?: "", liked
        )
    }

    companion object {
        /** Redraws the like icon of [fragment] (the detail's like results call it). */
        @JvmStatic
        fun updateLikeIcon(fragment: EfficiencyDetailFragment) = fragment.updateLikeIcon()
    }
}
