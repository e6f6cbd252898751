/*
 * Shows outage counts per region in a list with a search field, and a bottom-sheet summary of
 * outage totals and whether the user is inside an outage. onViewCreated parses the stored current
 * and planned outage responses and configures the search, the sheet, the click handlers and the
 * list. It then calls selectTab to draw the list and summary, and fetchOutageCounts to request
 * fresh counts through the view model. The observers in observeViewModel copy each result into
 * currentOutages or plannedOutages, redraw the list and refresh the summary. showingCurrent picks
 * which count list is shown and which request is sent, while selectedTab picks which detail list
 * feeds the summary.
 */
package outage.view

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterDelegates
import app.adapterdelegate.DelegatedAdapter
import app.base.BaseFragment
import app.base.ToolbarConfig
import compat.getParcelableCompat
import app.views.ViewFinder
import contracts.ResultContract
import android.os.Handler
import navigation.ModuleHost
import app.result.Resource
import app.error2.ApiErrorDetails
import app.help.ActivityResultHandler
import app.modules2.PlannedModuleData
import app.notifications.FunctionObserver
import app.outage.data.OutageApiUrls
import app.outage2.InsideOutageData
import app.outage2.OutageCountData
import app.outage2.OutageExist
import outage.view.OutageLazyProvider as OutageFragmentInitializer
import outage.summary.OutageSheetCallback
import app.registration.ui.FieldAdapter
import app.util.DataAppUtils
import app.util.SupportLinks
import app.util.UiHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.outage.model.OutageData
import com.pelnelio.scm.module.outage.model.OutageDataResponse
import contactus.SearchEditorActionListener
import outage.summary.OutageBottomSheetHelper
import outage.summary.SummaryActionListener
import outage.summary.SummaryStateListener
import outage.viewmodel.OutageViewModel
import app.util4.StringResolver
import ui.decoration.ThemedDividerDecoration
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class OutageFragment2 : BaseFragment(),
  OutageDataCallback,
  SummaryActionListener,
  SummaryStateListener,
  ViewByCallback {

  /**
   * Set in onCreateView and cleared in onDestroyView, so every binding!! access assumes the view
   * currently exists.
   */
  private var binding: OutageListBinding? = null
  /**
   * Built only after every summary view is found, at the same point as binding, and cleared with
   * it.
   */
  private var bottomSheetBinding: OutageSummaryBinding? =
    null

  val viewModel: OutageViewModel by viewModels()

  /**
   * Count rows from the outageCounts result. Its contents are replaced on each result, and it is
   * shown when showingCurrent is true.
   */
  private val currentOutages =
    ArrayList<OutageCountData>(
      0
    )

  /**
   * Count rows from the outageCountsByZip result. It is shown when showingCurrent is false.
   */
  private val plannedOutages =
    ArrayList<OutageCountData>(
      0
    )
  /**
   * Starts as PLANNED and is overwritten from the arguments and by selectTab. It sets each row's
   * planned flag and chooses which detail list the summary counts.
   */
  var selectedTab =
    OutageTab.PLANNED

  /**
   * Resolved in onAttach, with the parent fragment checked before the host context, and reset to
   * null in onDetach.
   */
  var viewChangeCallback: OutageFragment?
      = null

  /**
   * Resolved the same way as viewChangeCallback. showSummary reads its insideOutageData, not this
   * fragment's own copy.
   */
  private var actionCallback: OutageFragment?
      = null

  private var bottomSheetHelper: OutageBottomSheetHelper? =
    null
  private var bottomSheetBehavior: BottomSheetBehavior<*>? =
    null

  /**
   * Parsed from stored JSON in onViewCreated. Its size and affected-customer total fill the
   * summary when the CURRENT tab is selected.
   */
  var currentOutageData: ArrayList<OutageData>? =
    null
  var plannedOutageData: ArrayList<OutageData>? =
    null

  /**
   * Overwritten on every showInsideStatus call, so it holds whatever status was last passed in.
   */
  override var insideOutageData: InsideOutageData? =
    null
  /**
   * True selects the county rows and the count request; false selects the area rows and the by-zip
   * request. It is writable through isCounty.
   */
  private var showingCurrent =
    true

  /**
   * Built on first read of searchHandler. The same provider class, given selector 1, builds
   * searchTextWatcher.
   */
  private val clearSearchListener =
    lazy(
      OutageFragmentInitializer(this, 0)
    )

  private val searchEditorActionListener =
    SearchEditorActionListener(this, 1)

  /**
   * Its value is first read in onViewCreated, when it is attached to the search field.
   */
  private val searchTextWatcher =
    lazy(
      OutageFragmentInitializer(this, 1)
    )


  /**
   * Added to the bottom-sheet behavior in onViewCreated, after that behavior is created.
   */
  private val bottomSheetCallback =
    OutageSheetCallback(/* callback = */ 0)

  init {
    // The registration happens in init because AndroidX requires registerForActivityResult to be
    // called before the fragment is created.
    registerForActivityResult(
      ResultContract(5),
      ActivityResultHandler(2)
    )
  }

  /**
   * If neither the parent fragment nor the context is an OutageFragment, both callbacks keep their
   * current values.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (parentFragment is OutageFragment) {
      viewChangeCallback =
        parentFragment as OutageFragment
    } else if (context is OutageFragment) {
      viewChangeCallback =
        context
    }
    if (parentFragment is OutageFragment) {
      actionCallback =
        parentFragment as OutageFragment
    } else if (context is OutageFragment) {
      actionCallback = context
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Not attached to container here; the fragment manager attaches the returned root.
    val view = inflater.inflate(
      2131558825,
      container, false
    )
    // Each required child view is looked up in turn; the first missing one is reported by its id.
    var i = 2131362035
    // Each lookup is made only if the previous one succeeded. On the first failure, i or innerId
    // holds the id that failed, and the code falls through to the throw for that nesting level.
    val button = ViewFinder.findChildViewById(view, 2131362035) as SCMButton?
    if (button != null) {
      val iconStart = ViewFinder.findChildViewById(view, 2131362599) as IconTextView?
      if (iconStart != null) {
        val iconEnd = ViewFinder.findChildViewById(view, 2131362740) as IconTextView?
        if (iconEnd != null) {
          val searchView = ViewFinder.findChildViewById(view, 2131362804)
          if (searchView != null) {
            val searchLayout = OutageSearchBinding.bind(searchView)
            val outageAreaMessageView = ViewFinder.findChildViewById(view, 2131362826)
            if (outageAreaMessageView != null) {
              // The lookups in the area-message card search inside the card, so a missing id there
              // is reported through innerId and the card's resources.
              var innerId = 2131362550
              val closeIcon =
                ViewFinder.findChildViewById(outageAreaMessageView, 2131362550) as IconTextView?
              if (closeIcon != null) {
                val messageText =
                  ViewFinder.findChildViewById(outageAreaMessageView, 2131363809) as SCMTextView?
                if (messageText != null) {
                  val outageAreaMessage =
                    OutageAreaMessageBinding(
                      outageAreaMessageView as CardView,
                      10
                    )
                  val rcvOutageList = ViewFinder.findChildViewById(view, 2131363322) as RecyclerView?
                  if (rcvOutageList != null) {
                    val tvNoData = ViewFinder.findChildViewById(view, 2131363827) as SCMTextView?
                    if (tvNoData != null) {
                      // The layout root is cast to CoordinatorLayout; any other root type throws
                      // ClassCastException.
                      val root = view as CoordinatorLayout
                      binding =
                        OutageListBinding(
                          root, button, iconStart,
                          iconEnd, searchLayout, outageAreaMessage,
                          rcvOutageList, tvNoData)
                      val sheetRoot =
                        ViewFinder.findChildViewById(root, 2131362020) as SCMButton?
                      if (sheetRoot != null) {
                        if (ViewFinder.findChildViewById(root, 2131362035) as SCMButton? != null) {
                          // Each assignment of i before a lookup records the id to report if that
                          // lookup returns null.
                          i = 2131362975
                          val bsLayoutContainer = ViewFinder.findChildViewById(root, 2131362975) as LinearLayout?
                          if (bsLayoutContainer != null) {
                            i = 2131362977
                            val cardSummary = ViewFinder.findChildViewById(root, 2131362977) as CardView?
                            if (cardSummary != null) {
                              i = 2131363367
                              val fragmentContainer = ViewFinder.findChildViewById(root, 2131363367) as FrameLayout?
                              if (fragmentContainer != null) {
                                i = 2131363706
                                val txtOutageZipCode = ViewFinder.findChildViewById(root, 2131363706) as SCMTextView?
                                if (txtOutageZipCode != null) {
                                  i = 2131363708
                                  val txtOutageZipDate = ViewFinder.findChildViewById(root, 2131363708) as SCMTextView?
                                  if (txtOutageZipDate != null) {
                                    i = 2131363782
                                    val txtSubmitYourResponse =
                                      ViewFinder.findChildViewById(root, 2131363782) as SCMTextView?
                                    if (txtSubmitYourResponse != null) {
                                      i = 2131363843
                                      val txtThankYou = ViewFinder.findChildViewById(root, 2131363843) as SCMTextView?
                                      if (txtThankYou != null) {
                                        i = 2131363845
                                        val txtThankYouDate =
                                          ViewFinder.findChildViewById(root, 2131363845) as SCMTextView?
                                        if (txtThankYouDate != null) {

                                          // Reached only when every list and summary view was
                                          // found. This is the one path that returns a view
                                          // instead of throwing.
                                          bottomSheetBinding =
                                            OutageSummaryBinding(24,
                                              cardSummary, txtThankYou)
                                          return binding!!.root
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      } else {
                        i = 2131362020
                      }
                      val resourceName = root.resources.getResourceName(i)
                      throw NullPointerException(
                        "Missing required view with ID: $resourceName"
                      )
                    } else {
                      i = 2131363827
                    }
                  } else {
                    i = 2131363322
                  }
                  val resourceName = view.resources.getResourceName(i)
                  throw NullPointerException(
                    "Missing required view with ID: $resourceName"
                  )
                }
                innerId = 2131363809
              }
              val resourceName = outageAreaMessageView.resources.getResourceName(innerId)
              throw NullPointerException(
                "Missing required view with ID: $resourceName"
              )
            } else {
              i = 2131362826
            }
          } else {
            i = 2131362804
          }
        } else {
          i = 2131362740
        }
      } else {
        i = 2131362599
      }
    }
    // Reached when any lookup from the button down to the no-data text fails. getResourceName
    // turns the recorded id into a readable name for the message.
    val resourceName = view.resources.getResourceName(i)
    throw NullPointerException(
      "Missing required view with ID: $resourceName"
    )
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Dropping both bindings releases the view tree. Later binding!! accesses throw until the view
    // is created again.
    binding = null
    bottomSheetBinding = null
  }

  override fun onDetach() {
    super.onDetach()
    viewChangeCallback = null
    actionCallback = null
  }

  /**
   * The order matters: the tab and stored data are read first, then views are wired, then
   * selectTab draws cached data, and only then is the network request sent.
   */
  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    val args =
      arguments
    selectedTab = (
        args?.let {
          // The two-argument Bundle.getSerializable exists only from API 33; older releases use
          // the single-argument form with a safe cast. A missing or wrong-typed value falls back
          // to PLANNED.
          if (Build.VERSION.SDK_INT >= 33) {
            it.getSerializable("SELECTED_TAB", OutageTab::class.java)
          } else {
            it.getSerializable(
              "SELECTED_TAB"
            ) as? OutageTab
          }
        } as OutageTab? ?: OutageTab.PLANNED)

    // Both stored responses use the same OutageDataResponse shape. Only the current list is kept
    // from this one and only the planned list from the next.
    val rawCurrent =
      ViewFinder.getStoredValue(
        "",
        "CURRENT_OUTAGE_DATA_RESPONSE") as String
    currentOutageData =
      Gson()
        .fromJson(rawCurrent, OutageDataResponse::class.java).currentOutageList

    val rawPlanned =
      ViewFinder.getStoredValue(
        "",
        "PLANNED_OUTAGE_DATA_RESPONSE") as String

    plannedOutageData =
      Gson()
        .fromJson(rawPlanned, OutageDataResponse::class.java).plannedOutageList

    insideOutageData = args?.getParcelableCompat(
      "INSIDE_OUTAGE_DATA",
      InsideOutageData::class.java) as InsideOutageData?

    DataAppUtils.hideView(binding!!.outageAreaMessage.root)

    val searchField = binding!!.searchLayout.searchField
    searchField.imeOptions = 3
    searchField.setOnEditorActionListener(searchEditorActionListener)

    // The watcher is lazy, so reading value here creates it.
    searchField.addTextChangedListener(searchTextWatcher.value as TextWatcher)
    searchField.hint = formatResourceStrings(
      2131954849,
      2131954850
    )

    val searchCard = binding!!.searchLayout.root
    // When the flag is off, the search card is made INVISIBLE rather than GONE, so it still takes
    // up its place in the layout.
    if (SupportLinks.isFeatureEnabled("Outages.Map.Search")) {
      DataAppUtils.showView(searchCard)
    } else {
      searchCard.visibility = View.INVISIBLE
    }

    val bottomSheetCard = bottomSheetBinding!!.card
    // The card is prepared before BottomSheetBehavior.from reads it, and the helper and callback
    // then share that one behavior instance.
    DataAppUtils.prepareBottomSheet(bottomSheetCard)

    bottomSheetBehavior =
      BottomSheetBehavior.from(bottomSheetCard)

    // The helper exists only when a context is available. Every later use goes through ?., so
    // without it the summary updates are skipped.
    context?.let {
      bottomSheetHelper =
        OutageBottomSheetHelper(
          it,
          bottomSheetCard,
          bottomSheetBehavior
        )
    }
    bottomSheetHelper?.apply {
      actionListener = this@OutageFragment2
      stateListener = this@OutageFragment2
    }
    bottomSheetBehavior?.addBottomSheetCallback(
      bottomSheetCallback
    )

    binding!!.btnAction.setOnClickListener(OutageClickListener2(this, 0))
    (binding!!.root.findViewById<View>(R.id.outage_scm_button) as SCMButton).setOnClickListener(OutageClickListener2(this, 0))
    // The same click listener class, given different selectors, serves the action button and both
    // icons.
    binding!!.iconStart.setOnClickListener(OutageClickListener2(this, 1))
    binding!!.iconEnd.setOnClickListener(OutageClickListener2(this, 2))

    // The layout manager and decoration are set once here; showOutageList replaces the adapter on
    // each draw.
    val rcvOutageList = binding!!.rcvOutageList
    rcvOutageList.layoutManager = LinearLayoutManager(
      requireContext()
    )

    rcvOutageList.itemAnimator = DefaultItemAnimator()
    rcvOutageList.addItemDecoration(ThemedDividerDecoration(rcvOutageList.context,
                                            0, true))
    // On a fresh fragment both count lists are still empty, so this first draw shows the no-data
    // text until a result arrives.
    selectTab(selectedTab)
    fetchOutageCounts()
  }

  fun fetchOutageCountByZip() {
    hideKeyboard()
    // Sent with empty params. The result arrives through outageCountsByZip, and an error tagged
    // OUTAGE_COUNT_BY_ZIP_TAG is ignored in the outageList observer.
    viewModel.getRepository().executeRequest(OutageApiUrls.outageCountByZipUrl,
                                        "OUTAGE_COUNT_BY_ZIP_TAG",
                                        params = HashMap<String, Any>())
  }

  /**
   * Filters a copy of the active list on name or code, ignoring case, and leaves the stored list
   * unchanged. For example, a row with code "LK1" matches the query "lk". An empty query matches
   * every row, because contains("") is true.
   */
  fun filterOutages(query: String) {
    val data = ArrayList<OutageCountData>()
    data.addAll(
      when (showingCurrent) {
        true -> DataAppUtils.copyOf(currentOutages)
        else -> DataAppUtils.copyOf(plannedOutages)
      }.filter {
        it.name.contains(query, true) || it.code.contains(query, true)
      }
    )
    showOutageList(data)
  }

  /**
   * The list shown follows showingCurrent, not the tab passed in; only the summary follows the
   * tab.
   */
  override fun selectTab(selectedTab: OutageTab) {
    this.selectedTab = selectedTab
    val source = when (showingCurrent) {
                   true -> DataAppUtils.copyOf(currentOutages)
                   else -> DataAppUtils.copyOf(plannedOutages)
                 }

    showOutageList(source)
    if (this.selectedTab == OutageTab.CURRENT) {
      showSummary(currentOutageData)
    } else {
      showSummary(plannedOutageData)
    }
  }

  /**
   * With an empty list, the no-data text replaces the list. In both cases a new adapter is built
   * from the rows, with one delegate registered under view type 1.
   */
  fun showOutageList(list: ArrayList<OutageCountData>) {
    if (list.isNotEmpty()) {
      DataAppUtils.hideView(binding!!.tvNoData)
      DataAppUtils.showView(binding!!.rcvOutageList)
    } else {
      DataAppUtils.showView(binding!!.tvNoData)
      DataAppUtils.hideView(binding!!.rcvOutageList)
    }

    val modules = ArrayList<Any>()
    for (item in list) {
      // The planned flag is read from selectedTab at draw time, so each call to selectTab changes
      // it for rows drawn afterwards.
      val isPlanned = selectedTab == OutageTab.PLANNED

      modules.add(PlannedModuleData(item, isPlanned))
    }

    val delegates = AdapterDelegates()
    delegates.addDelegate(1, DelegatedAdapter(OutageCountRowBinder(this@OutageFragment2, 24), 0.toByte()))
    binding!!.rcvOutageList.adapter =
      FieldAdapter(modules, delegates)
  }

  /**
   * County mode sends the count request with uid "1"; area mode defers to fetchOutageCountByZip.
   * Both paths hide the keyboard first.
   */
  fun fetchOutageCounts() {
    if (showingCurrent) {
      hideKeyboard()
      val params = hashMapOf<String, Any>("uid" to "1")
      viewModel.getRepository().executeRequest(OutageApiUrls.outageCountUrl,
                                          "OUTAGE_COUNT_TAG",
                                          params = params)
    } else fetchOutageCountByZip()
  }

  fun showSummary(list: ArrayList<OutageData>?) {
    // The time shown is the first row's lastUpdated from the active count list.
    var date =  when (showingCurrent) {
                  true -> currentOutages.firstOrNull()?.lastUpdated
                  else -> plannedOutages.firstOrNull()?.lastUpdated
                }

    // With no row or no time, the fallback is now minus five minutes, formatted in UTC. For
    // example, 14:03:00 UTC becomes 13:58:00, and 00:02 rolls back through Calendar to 23:57 on
    // the previous day.
    if (date == null) {
      val fmt = SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault())
      fmt.timeZone = TimeZone.getTimeZone("UTC")
      val cal = Calendar.getInstance()
      cal.time = Date()
      cal.add(
        Calendar.MINUTE, -5)
      date = fmt.format(cal.time)
    }
    // The stored value defaults to 0 and is read as a Number, then converted to Int before it is
    // formatted.
    val totalAccounts = (ViewFinder.getStoredValue(0,
                                                   "TOTAL_ACCOUNTS") as Number).toInt()
    bottomSheetHelper?.apply {
      summaryView?.let { DataAppUtils.showView(it)
      }
      // A null list gives 0 outages and 0 customers. Two outages affecting 120 and 35 customers
      // show "2" and the formatted value of 155, summed as Long.
      val affectedOutages = list?.size ?: 0
      val totalAS = list?.sumOf { it.numberOfCustomerAffected } ?: 0L
      outageCountView?.text =
        "$affectedOutages"
      affectedCustomersView?.text =
        SupportLinks.helper.formatNumber(totalAS)
      totalAccountsView?.text =
        SupportLinks.helper.formatNumber(totalAccounts.toLong())
      // Joins a resolved message, a bullet, a resolved label and the date into one line.
      lastUpdatedView?.text =
        (SupportLinks.helper.getFormattedMessage(2131954758,
                                                 2131954761)
                + " \u2022 " + StringResolver.resolveString(
          2131954875,
          2131954876)
                + " " + date)
    }
    // The status comes from actionCallback; without a callback it is null, and the not-inside text
    // is shown.
    showInsideStatus(actionCallback?.insideOutageData)
  }

  /**
   * An inside value of true selects the first text, while false or a null status selects the
   * other. The status is also stored for updateInsideOutageText.
   */
  override fun showInsideStatus(inside: InsideOutageData?) {
    insideOutageData = inside
    (bottomSheetBinding!!.insideStatusText as SCMTextView).apply {
      insideOutageData?.let {
        text = if (insideOutageData!!.isInside)
                 formatResourceStrings(
                   2131954816,
                   2131954817)

               else {
                 formatResourceStrings(
                   2131954785,
                   2131954786)
               }
      } ?: run {
        text = formatResourceStrings(
          2131954785,
          2131954786)
      }
    }
  }

  override fun getBottomSheetConfig(): ToolbarConfig? = null
  override fun observeViewModel() {
    // Each observer returns early when the resource carries no data. The fragment itself, not its
    // view, is the lifecycle owner.
    viewModel.outageCounts.observe(this, FunctionObserver(7) { resource: Resource<*> ->
      val list = resource.data as ArrayList<OutageCountData>? ?: return@FunctionObserver
      dismissDialog()
      // County results replace currentOutages and are drawn whatever showingCurrent is. The
      // summary then follows the selected tab.
      currentOutages.clear()
      currentOutages.addAll(list)
      showOutageList(currentOutages)
      when (selectedTab == OutageTab.CURRENT) {
        true -> showSummary(currentOutageData)
        else -> showSummary(plannedOutageData)
      }
    })
    viewModel.outageCountsByZip.observe(this, FunctionObserver(7) { resource: Resource<*> ->
      val list = resource.data as ArrayList<OutageCountData>? ?: return@FunctionObserver
      dismissDialog()
      // Area results replace plannedOutages and redraw the list, but the summary is not refreshed
      // here.
      plannedOutages.clear()
      plannedOutages.addAll(list)
      showOutageList(plannedOutages)
    })
    viewModel.territoryCheck.observe(this, FunctionObserver(7) { resource: Resource<*> ->
      val result = resource.data as Boolean? ?: return@FunctionObserver
      // Only a false result acts, by closing the dialog and showing an alert; a true result does
      // nothing in this observer.
      if (!result) {
        dismissDialog()
        UiHelper.showAlertDialog(formatResourceStrings(2131954851,
                                                       2131954853), requireActivity())
      }
    })
    viewModel.outageExists.observe(this, FunctionObserver(7) { resource: Resource<*> ->
      val dto = resource.data as OutageExist? ?: return@FunctionObserver
      // When an outage exists, only the first id is used: it is normalized and fetched, and the
      // result arrives through outageById.
      if (dto.exists) {
        hideKeyboard()
        viewModel.getOutageById(DataAppUtils.normalizeId(dto.outageIds.firstOrNull() as String))
      } else UiHelper.showAlertDialog(formatResourceStrings(
                                        2131954781,
                                        2131954782), requireActivity())
    })
    viewModel.outageById.observe(this, FunctionObserver(7) { resource: Resource<*> ->
      val outage = resource.data as OutageData?
      if (outage != null) {
        dismissDialog()
        // The found outage opens its details as a single outage, as a marker tap on the map does.
        OutageFragment3.openDetails(requireContext(), arrayListOf(outage), false, outage.getLatLng())
      }
    })
    // This stream carries error details. Errors from the two count requests are dropped without a
    // message, and every other tag goes to showErrorMessage.
    viewModel.outageList.observe(this, FunctionObserver(7) { resource: Resource<*> ->
      val errorDto = resource.data as ApiErrorDetails? ?: return@FunctionObserver
      dismissDialog()
      when (errorDto.tag) {
        "OUTAGE_COUNT_BY_ZIP_TAG" -> {}
        "OUTAGE_COUNT_TAG" -> {}
        else -> showErrorMessage(errorDto)
      }
    })
  }

  // Names the search watcher, the view-by sheet, the row taps and the parent screen use.
  val searchHandler: Handler get() = clearSearchListener.value as Handler
  val isShowingCurrent: Boolean get() = showingCurrent
  /**
   * Setting this only switches the mode; the list and the request change on the next showOutages
   * or fetchOutages call.
   */
  var isCounty: Boolean
    get() = showingCurrent
    set(value) { showingCurrent = value }
  /**
   * Both getters return the live lists, so changes made by callers alter what later draws and
   * filters use.
   */
  val countyList: ArrayList<OutageCountData> get() = currentOutages
  val areaList: ArrayList<OutageCountData> get() = plannedOutages
  val outageType: OutageTab get() = selectedTab

  fun showOutages(list: ArrayList<OutageCountData>) = showOutageList(list)

  fun fetchOutages() = fetchOutageCounts()

  /** The activity that opens the outage modules (details, report). */
  fun getModuleNavigator(): ModuleHost? = activity as? ModuleHost

  /**
   * Returns this fragment only while the host activity can open modules; otherwise it returns
   * null.
   */
  fun getFragmentCommListener(): OutageFragment2? = takeIf { getModuleNavigator() != null }

  /**
   * Does nothing when the host activity is not a ModuleHost.
   */
  fun openScreen(bundle: Bundle, moduleId: String) {
    getModuleNavigator()?.openModule(bundle, moduleId)
  }

  /**
   * Redraws the text from the status stored by the last showInsideStatus call.
   */
  override fun updateInsideOutageText() = showInsideStatus(insideOutageData)

  /**
   * Refreshes the summary from the detail list for the selected tab.
   */
  override fun showCountData(countData: OutageCountData) =
    showSummary(if (selectedTab == OutageTab.CURRENT) currentOutageData else plannedOutageData)

  /**
   * Sends the request for the current mode, the same one onViewCreated sends.
   */
  override fun refreshOutageData() = fetchOutageCounts()
}
