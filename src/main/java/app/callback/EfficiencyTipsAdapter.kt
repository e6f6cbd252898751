/*
 * Binds a list of EfficiencyProgramData tips into card rows of a RecyclerView. onCreateViewHolder
 * inflates the row layout, checks that each required child view exists and wraps the found views
 * in a DetailPanelBinding held by a TipViewHolder. onBindViewHolder then fills that binding from
 * the tip at the given position: title, price and energy amounts, counts, an HTML description in a
 * WebView, a thumbnail fetched by file name, and click listeners. The like button is shown only
 * for logged-in sessions whose feature names in CacheStore include "Efficiency.Like". That
 * feature-name cache is shared state, and any bind that finds it empty fills it with a blocking
 * load.
 */
package app.callback

import com.pelnelio.scm.R

import app.coroutines.CoroutineLauncher
import coroutines2.IoDispatcher
import app.constants.CacheStore
import app.compat.ColorResolver
import app.util4.StringResolver
import app.account2.Feature
import app.binding2.DetailPanelBinding
import app.data.sync.AllHideShowLoader
import app.dispatch3.DispatchAdapter
import app.registration.ui.ItemClickListener
import app.stopservice.ClickActionListener
import app.util.AppUtils
import app.util.ExternalLinkClient
import app.util.FormDataUtils
import app.util.SessionManager
import handlers.LikeClickHandler
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.c_2
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scmimageloadinglib.view.SCMImageView
import com.google.android.material.card.MaterialCardView
import model.EfficiencyProgramData
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import net.ralmero.ApiConfig
import app.views.ViewFinder

/**
 * Positions from RecyclerView index straight into waysToSaveDataList, so the list must keep the
 * size reported by getItemCount until the adapter is notified of a change.
 */
class EfficiencyTipsAdapter(
    val context: Context?,
    val waysToSaveDataList: ArrayList<EfficiencyProgramData>,
    val clickAction: VenmoConfig?,
    likeClickAction: LikeClickHandler?,
    val itemClickListener: DispatchAdapter?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The rows' tips (the name the like click reads). */
    val items: ArrayList<EfficiencyProgramData> get() = waysToSaveDataList

    /**
     * The row count follows the backing list directly, with no header or footer rows.
     */
    override fun getItemCount(): Int = waysToSaveDataList.size

    /**
     * Every holder must be a TipViewHolder from onCreateViewHolder, or the cast throws
     * ClassCastException. Tip fields are read through tipHolder.adapter, which onCreateViewHolder
     * sets to this adapter, so both paths read the same list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tipHolder = holder as TipViewHolder
        val binding = tipHolder.binding

        val formDataUtils = FormDataUtils
        formDataUtils.underlineText(binding.tvReadMore)
        binding.titleView.setText(tipHolder.adapter.waysToSaveDataList[position].title)

        // Each label is the resolved string followed by ": ". For example, a resolved label "X"
        // becomes "X: ", and the amount itself goes into a separate text view.
        val dataUtilPriceTag = StringResolver.getString(R.string.data_util_price, R.string.data_util_price_tag) + ": "
        binding.priceView.setText(dataUtilPriceTag)

        val dataUtilDividerTag = StringResolver.getString(R.string.data_util_divider, R.string.data_util_divider_tag) + ": "
        binding.dividerView.setText(dataUtilDividerTag)
        // These two text views are looked up by id on every bind rather than through the binding.
        // The !! throws NullPointerException if the row layout lacks either one.
        holder.itemView.findViewById<SCMTextView>(R.id.efficiency_tips_scm_text_view_3)!!.text = waysToSaveDataList[position].priceAmount
        holder.itemView.findViewById<SCMTextView>(R.id.efficiency_tips_scm_text_view_4)!!.text = waysToSaveDataList[position].energyAmount

        val globalAccess = GlobalAccess.Companion
        binding.footerView.setBackgroundColor(ColorResolver.getColor(globalAccess.appContext, R.color.EnergySavingTipsScreenWhiteColor))
        // The description is inserted as raw HTML into a small page whose font colour depends on
        // dark mode, so any markup in the description is rendered. The color-scheme meta lets the
        // WebView render in either scheme.
        val isDarkMode = formDataUtils.isDarkMode()
        if (isDarkMode) {
            binding.footerView.loadDataWithBaseURL(null, "<html><meta name=\"color-scheme\" content=\"dark light\"><font color='#B2B2B2'> " + tipHolder.adapter.waysToSaveDataList[position].description + " </font></html>", "text/html", "utf-8", null)
        } else {
            binding.footerView.loadDataWithBaseURL(null, "<html><meta name=\"color-scheme\" content=\"dark light\"><font color='#767676'>  " + tipHolder.adapter.waysToSaveDataList[position].description + " </font></html>", "text/html", "utf-8", null)
        }

        binding.footerView.setWebViewClient(ExternalLinkClient())
        // Counts are shown with toString, unformatted. For example, a likeCount of 1200 shows as
        // "1200".
        binding.actionView.setText(tipHolder.adapter.waysToSaveDataList[position].commentCount.toString())
        binding.subtitleView.setText(tipHolder.adapter.waysToSaveDataList[position].likeCount.toString())

        // The button is shown only on the logged-in path with the feature present. Every other
        // path hides it explicitly, because a recycled row can still carry a visible button from
        // an earlier bind.
        if (SessionManager.isLoggedIn()) {
            val featureList = CacheStore.featureNames
            // runBlocking makes this bind wait for the IO-dispatched load, then appends each
            // returned Feature's name to the cache. If the load returns nothing, the cache stays
            // empty and every later bind repeats the load.
            if (featureList.size <= 0) {
                val d = CoroutineLauncher.runBlocking(IoDispatcher.io, AllHideShowLoader(2, null))
                val allSceData: List<Feature> = d
                for (i in allSceData.indices) {
                    CacheStore.featureNames.add(allSceData.get(i).featureName)
                }
            }
            val aECommentList = CacheStore.featureNames
            if (aECommentList.contains("Efficiency.Like")) {
                AppUtils.showView(binding.likeBtn)
                // Liked and unliked tips get the same thumbs-up glyph; only the text colour tells
                // them apart.
                if (tipHolder.adapter.waysToSaveDataList[position].liked) {
                    binding.likeBtn.setText(formDataUtils.getStringResource(R.string.fa_thumbs_up))
                    binding.likeBtn.setTextColor(ColorResolver.getColor(globalAccess.appContext, R.color.CTASecondaryButtonEnableBackgroundColor))
                } else {
                    binding.likeBtn.setText(formDataUtils.getStringResource(R.string.fa_thumbs_up))
                    binding.likeBtn.setTextColor(ColorResolver.getColor(globalAccess.appContext, R.color.RDN_tv_MyUsageForgotPasswordLink))
                }
            } else {
                AppUtils.hideView(binding.likeBtn)
            }
        } else {
            AppUtils.hideView(binding.likeBtn)
        }

        val contentId: String
        // The stored key is read here but not used for the thumbnail URL
        val mEncryptedKey: String? = if (SessionManager.isLoggedIn()) {
            ViewFinder.getPreference("", "ENC_KEY") as String?
        } else {
            ViewFinder.getPreference("", "PRELOGIN_ENC_KEY") as String?
        }
        contentId = tipHolder.adapter.waysToSaveDataList[position].fileName
        // The tip's fileName is passed as the "filename" parameter when building the thumbnail URL
        // from ApiConfig.efficiencyHandlerUrl.
        val params = mapOf(Pair("filename", contentId))
        val imageViewUrl = Uri.parse(AppUtils.buildUrl(ApiConfig.efficiencyHandlerUrl, params))
        c_2.loadImageUri(imageViewUrl, binding.icon, R.drawable.gren_default_profile, R.drawable.gren_default_profile, null, 2)

        // Both listeners capture the position at bind time. After insertions or removals the rows
        // must be rebound, or clicks reach the tip that used to be at that index.
        binding.tvReadMore.setOnClickListener(ClickActionListener(position, 2, clickAction))
        AppUtils.markClickable(binding.tvReadMore)

        binding.likeBtn.setOnClickListener(ItemClickListener(itemClickListener, tipHolder.adapter, position, 4))
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches rows itself. Children are
     * looked up in a fixed order. Some are only checked for presence and then discarded, while
     * nine found children plus the root card go into the binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_energy_usage_tip_item, parent, false)
        // Each required child view is checked in turn; missingId names the first one not found
        var missingId = 2131361967
        // A presence-only check: the found view is not kept, but a null result still stops holder
        // creation.
        if ((ViewFinder.findChildViewById(itemView, 2131361967) as RelativeLayout?) != null) {
            missingId = 2131362205
            if ((ViewFinder.findChildViewById(itemView, 2131362205) as LinearLayout?) != null) {
                missingId = 2131362439
                if ((ViewFinder.findChildViewById(itemView, 2131362439) as SCMTextView?) != null) {
                    missingId = 2131362441
                    if ((ViewFinder.findChildViewById(itemView, 2131362441) as RelativeLayout?) != null) {
                        missingId = 2131362440
                        if ((ViewFinder.findChildViewById(itemView, 2131362440) as SCMTextView?) != null) {
                            missingId = 2131362592
                            val icon = ViewFinder.findChildViewById(itemView, 2131362592) as SCMImageView?
                            if (icon != null) {
                                missingId = 2131362862
                                val titleView = ViewFinder.findChildViewById(itemView, 2131362862) as SCMTextView?
                                if (titleView != null) {
                                    missingId = 2131362880
                                    val likeBtn = ViewFinder.findChildViewById(itemView, 2131362880) as IconTextView?
                                    if (likeBtn != null) {
                                        missingId = 2131362881
                                        val subtitleView = ViewFinder.findChildViewById(itemView, 2131362881) as SCMTextView?
                                        if (subtitleView != null) {
                                            missingId = 2131362883
                                            if ((ViewFinder.findChildViewById(itemView, 2131362883) as RelativeLayout?) != null) {
                                                missingId = 2131362882
                                                val priceView = ViewFinder.findChildViewById(itemView, 2131362882) as SCMTextView?
                                                if (priceView != null) {
                                                    missingId = 2131362938
                                                    if ((ViewFinder.findChildViewById(itemView, 2131362938) as LinearLayout?) != null) {
                                                        missingId = 2131362994
                                                        if ((ViewFinder.findChildViewById(itemView, 2131362994) as LinearLayout?) != null) {
                                                            missingId = 2131363449
                                                            if ((ViewFinder.findChildViewById(itemView, 2131363449) as IconTextView?) != null) {
                                                                missingId = 2131363888
                                                                val tvReadMore = ViewFinder.findChildViewById(itemView, 2131363888) as SCMTextView?
                                                                if (tvReadMore != null) {
                                                                    missingId = 2131363900
                                                                    if ((ViewFinder.findChildViewById(itemView, 2131363900) as SCMTextView?) != null) {
                                                                        missingId = 2131363901
                                                                        if ((ViewFinder.findChildViewById(itemView, 2131363901) as SCMTextView?) != null) {
                                                                            missingId = 2131364117
                                                                            val actionView = ViewFinder.findChildViewById(itemView, 2131364117) as SCMTextView?
                                                                            if (actionView != null) {
                                                                                missingId = 2131364128
                                                                                if ((ViewFinder.findChildViewById(itemView, 2131364128) as RelativeLayout?) != null) {
                                                                                    missingId = 2131364124
                                                                                    val dividerView = ViewFinder.findChildViewById(itemView, 2131364124) as SCMTextView?
                                                                                    if (dividerView != null) {
                                                                                        missingId = 2131364138
                                                                                        val footerView = ViewFinder.findChildViewById(itemView, 2131364138) as WebView?
                                                                                        if (footerView != null) {
                                                                                            // The root is cast to MaterialCardView, so the
                                                                                            // layout's top element must be a card. The argument
                                                                                            // order must match the fields the extension getters
                                                                                            // below read.
                                                                                            val binding = DetailPanelBinding(itemView as MaterialCardView, icon, titleView, likeBtn, subtitleView, priceView, tvReadMore, actionView, dividerView, footerView)
                                                                                            return TipViewHolder(this, binding)
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns missingId into its
        // resource name, so the message names the first view that was not found.
        throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(missingId))
    }
}

// The tip-row form of DetailPanelBinding (the ten-view constructor this adapter calls) read by name.
private val DetailPanelBinding.icon get() = imageView as SCMImageView
/**
 * Each getter reads a DetailPanelBinding field under the name this adapter uses. Getters that cast
 * throw ClassCastException if the binding holds a different view type in that field.
 */
private val DetailPanelBinding.titleView get() = usageText
private val DetailPanelBinding.likeBtn get() = rootView as IconTextView
private val DetailPanelBinding.subtitleView get() = purchaseText
private val DetailPanelBinding.priceView get() = renewText
private val DetailPanelBinding.tvReadMore get() = validityText as SCMTextView
private val DetailPanelBinding.actionView get() = titleText as SCMTextView
private val DetailPanelBinding.dividerView get() = infoIcon as SCMTextView
/**
 * Must be a WebView, because onBindViewHolder loads HTML into it and sets a WebViewClient on it.
 */
private val DetailPanelBinding.footerView get() = constraintLayout as WebView
