/*
 * Adapts one stored target object to many callback, loader and stream interfaces, with an integer
 * type picking the branch where one method serves several kinds of target. Most methods cast
 * target to the class they need, so a caller must pair each target with the interface method it
 * will invoke, or the cast throws ClassCastException. The stream methods read an InputStream
 * target and signal exhausted input with EndOfStreamException; the UI methods drive fragments,
 * dialogs and bottom sheets; the result methods resume a Continuation2. target and type are fixed
 * at construction and shared by all methods, and the secondary constructors choose the target from
 * the type or the platform level.
 */
package app.attachment.ui

import android.content.ContentResolver
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.password.DashboardFragment
import app.account.password.MyProfileFragment
import app.account.password.ProfileNameFragment
import app.account.password.ValidatePasswordFragment
import app.account4.AddressFragment
import app.account4.DialogResultListener
import app.analytics.ScreenType
import app.async.Continuation2
import app.binding.BrowserBinding
import app.binding.CustomTabsResult
import app.bottomsheet.BottomSheetDialog
import app.bottomsheet.EdgeToEdgeCallback
import app.bottomsheet.bottomSheet
import app.bottomsheet.callbacks
import app.bottomsheet.edgeToEdgeCallback
import app.async.isActive
import app.calls.CancellableContinuation
import app.calls.ContinuationCallback
import app.calls.ContinuationScope
import app.chart.SelectionChangeListener
import app.chart.UsageActionClickListener
import app.chart.UsageOverviewFragment
import app.click.ClickListener
import app.cluster.MapState
import app.collections.ListUtils
import app.context.CommonUtils
import app.crash.CrashHandlerController
import app.crash.CrashReportTask
import app.crash.TaskAwaiter
import app.credentials.ResultCallback
import app.credentials.SuccessResult
import app.credentials.error.ErrorResult
import app.dashboard.ui.PhoneActionBuilder
import app.dispatch.ActionRunnable
import accountselector.FieldEditDialogBuilder
import accountselector.FieldInputType
import accountselector.TaskHolder
import app.common.ErrorListener
import app.common.FormResultListener
import app.help.RegistrationClickListener
import app.loader.AssetFetcherFactory
import app.loader.DataLoader
import app.loader.DefaultLoader
import app.loader.LoaderDefaults
import app.loader.LoaderFactory
import app.loader.LoaderRequest
import app.loader.ResourceLoader
import app.loader.UriFetcherFactory
import app.map.MapEventListener
import app.marker.ItemKey
import app.model.FormField
import app.navigation.ErrorCallback
import app.network.AutoPayBinding
import app.notifications.NotificationPreferencesFragment2
import app.panel.SheetContainer
import resources.ResourceUtils
import app.sheet.SheetHost
import app.stream.EndOfStreamException
import app.stream.ByteSource
import app.uri.UriSource
import app.util.AppUtils
import app.util.SupportLinks
import app.viewcompat.InsetsListener
import app.viewcompat.WindowInsets
import app.viewcompat.WindowInsetsHelper
import com.bumptech.glide.load.data.DataFetcher
import com.google.android.material.bottomsheet.BottomSheetBehavior
import contactus.FaqFragment
import password.ui.ChangePasswordFragment
import ui.decoration.SpacingItemDecoration
import java.io.InputStream
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeoutException

/**
 * target is the object each callback acts on, and type selects the branch in createLoader,
 * collapseSheet, onSelectionChanged and onResultLoaded; neither changes after construction.
 */
class SelectionPayload(@JvmField val target: Any?, @JvmField val type: Int) : ClickListener, InsetsListener,
   ErrorCallback, ContinuationCallback, LoaderFactory, AssetFetcherFactory, UriFetcherFactory, MapEventListener,
   ErrorListener, FormResultListener, ByteSource, ResultCallback, UriSource {

   /**
    * Needs a MapState target; returns false with no lookup when no item click listener is set,
    * otherwise the listener's answer for the cached marker, which may be null if the key is absent
    * from markerCache.
    */
   override fun containsItem(item: ItemKey): Boolean {
      val state = target as MapState
      val listener = state.itemClickListener
      return listener != null && listener.onItemClick(state.markerCache[item])
   }

   /** The result sheet's button (ErrorListener): the FAQ screen's activity closes. */
   override fun onError(error: Throwable?, code: Int) = finishHost()

   /**
    * The target must be a FaqFragment attached to an activity, because requireActivity throws
    * IllegalStateException when the fragment is detached.
    */
   fun finishHost() {
      (target as FaqFragment).requireActivity().finish()
   }

   /**
    * Builds a Glide DataFetcher from the AssetManager passed in and the asset path; target is not
    * read here.
    */
   override fun openAsset(assetManager: AssetManager, path: String): DataFetcher<*> {
      return com.bumptech.glide.load.data.j(assetManager, path, 1)
   }

   /**
    * The target must be a CrashHandlerController; the calling thread blocks until the submitted
    * report task finishes or the awaiter gives up.
    */
   fun handleUncaughtException(settings: AutoPayBinding, thread: Thread, ex: Throwable) {
      val crash = target as CrashHandlerController
      // Locking on the controller makes crashes arriving from several threads at once report one
      // after another.
      synchronized(crash) {
         val message = "Handling uncaught exception \"" + ex + "\" from thread " + thread.name
         // Level 3 is Log.DEBUG, so the message is only built into the log when debug logging is
         // enabled for that tag.
         if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", message, null)
         }

         val timestamp = System.currentTimeMillis()
         // The timestamp is read before submission so the report carries the crash time rather
         // than the moment the worker runs it.
         val task = crash.backgroundWorker.submitTask(CrashReportTask(crash, timestamp, ex, thread, settings))

         try {
            // A timeout and every other exception are both caught and logged, so a failing report
            // never throws out of the crash handler.
            TaskAwaiter.await(task)
         } catch (e: TimeoutException) {
            Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
         } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
         }
      }
   }

   /**
    * Does not use target: wraps the scope in a new CancellableContinuation, queues a TaskHolder
    * carrying it, and returns the same continuation to the caller.
    */
   override fun wrapCancellable(coroutine: ContinuationScope): Any {
      val continuation = CancellableContinuation(coroutine)
      coroutine.enqueue(TaskHolder(continuation, 1))
      return continuation
   }

   /**
    * Type 13 expects an AssetManager target and type 14 a Resources target; any other type gives a
    * DefaultLoader. Both ResourceLoader and DefaultLoader receive this instance when built with
    * this, and it also implements the fetcher factories.
    */
   override fun createLoader(request: LoaderRequest): DataLoader {
      when (type) {
         13 -> {
            val assetManager = target as AssetManager
            return ResourceLoader(0, assetManager, this)
         }
         14 -> {
            val defaults = LoaderDefaults.INSTANCE
            val resources = target as Resources
            return ResourceLoader(resources, defaults)
         }
         else -> return DefaultLoader(this)
      }
   }

   /**
    * Type 7 reads the behavior from a SheetContainer and casts it, while other types take it from
    * a SheetHost and skip the call when it is null; both branches pass 4 to J.
    */
   override fun collapseSheet() {
      when (type) {
         7 -> ((target as SheetContainer).behavior as BottomSheetBehavior<*>).J(4)
         else -> {
            val behavior = (target as SheetHost).behavior
            behavior?.J(4)
         }
      }
   }

   /**
    * InputStream.read returns 0 to 255, or -1 at end, so end of input is turned into an exception
    * and never returned as a value.
    */
   override fun readByte(): Short {
      val read = (target as InputStream).read()
      if (read == -1) {
         throw EndOfStreamException()
      }
      return read.toShort()
   }

   /**
    * Big-endian: the first byte is the high half. Bytes 0x12 then 0x34 give 0x1200 or 0x34 =
    * 0x1234 (4660).
    */
   override fun readUnsignedShort(): Int {
      val high = readByte().toInt() shl 8
      return readByte().toInt() or high
   }

   /**
    * The target must be an array of at least 32 tables holding at least 16 non-null entries of 4
    * ints each, and block needs at least 16 bytes. Each byte's two nibbles pick two entries whose
    * four ints are XORed into a running state. The four resulting ints go to d_2.k with block and
    * offsets 0, 4, 8 and 12.
    */
   fun decryptBlock(block: ByteArray) {
      val state = IntArray(4)
      // Each byte selects one entry per nibble from a pair of lookup tables
      for (i in 15 downTo 0) {
         // Byte i uses the table pair 2i and 2i+1; for example i = 3 uses tables 6 and 7.
         val index = i + i
         val tables = target as Array<Array<IntArray>>
         // The byte widens with its sign, but both masks below drop the sign bits: byte 0xA7
         // becomes -89, yet -89 and 0xf is 7 and (-89 and 0xf0) ushr 4 is 10.
         val value = block[i].toInt()
         val low = tables[index][value and 0xf]
         state[0] = state[0] xor low[0]
         state[1] = state[1] xor low[1]
         state[2] = state[2] xor low[2]
         state[3] = state[3] xor low[3]
         // The high nibble indexes the odd table, so 0xA7 at i = 3 reads tables[7][10] after
         // tables[6][7].
         val high = tables[index + 1][(value and 0xf0) ushr 4]
         state[0] = state[0] xor high[0]
         state[1] = state[1] xor high[1]
         state[2] = state[2] xor high[2]
         state[3] = state[3] xor high[3]
      }

      com.bumptech.glide.d_2.k(block, state[0], 0)
      com.bumptech.glide.d_2.k(block, state[1], 4)
      com.bumptech.glide.d_2.k(block, state[2], 8)
      com.bumptech.glide.d_2.k(block, state[3], 12)
   }

   /**
    * Loops because InputStream.read may return fewer bytes than asked for; the return value is the
    * count actually placed in buffer from index 0.
    */
   override fun readFully(buffer: ByteArray, length: Int): Int {
      var offset = 0
      var read = 0
      // With length 0 the loop never runs and 0 is returned without touching the stream.
      while (offset < length) {
         read = (target as InputStream).read(buffer, offset, length - offset)
         if (read == -1) {
            break
         }
         offset += read
      }

      // Only a stream that is already at end on the first read throws; asking for 10 when the
      // stream gives 4 and then -1 returns 4.
      if (offset == 0 && read == -1) {
         throw EndOfStreamException()
      }
      return offset
   }

   /**
    * Negative counts skip nothing; the result is how many bytes were actually consumed.
    */
   override fun skipBytes(by: Long): Long {
      if (by < 0L) {
         return 0L
      }
      var remaining = by

      while (remaining > 0L) {
         val stream = target as InputStream
         // skip may return 0 without being at end of input, so a single read is used to tell a
         // stalled skip from the true end.
         val skipped = stream.skip(remaining)
         if (skipped > 0L) {
            remaining -= skipped
            continue
         }
         // Reaching end stops the loop early: asking for 10 when skip gives 6 and then 0, and read
         // then returns -1, leaves remaining at 4 and returns 6.
         if (stream.read() == -1) {
            break
         }
         remaining -= 1L
      }

      return by - remaining
   }

   private fun refreshList(list: ArrayList<*>) {
   }

   private fun clearList(list: ArrayList<*>) {
   }

   private fun resetList(list: ArrayList<*>) {
   }

   /**
    * Resumes only while the continuation reports itself active; a result arriving after that is
    * dropped.
    */
   override fun onResult(result: Any) {
      val response = result as SuccessResult
      val continuation = target as Continuation2<Any?>
      if (continuation.isActive()) {
         continuation.resumeWith(Result.success(response))
      }
   }

   /**
    * Mirrors onResult, resuming with the ErrorResult as a failure only while the continuation is
    * active.
    */
   override fun onFailure(e: Any) {
      val error = e as ErrorResult
      val continuation = target as Continuation2<Any?>
      if (continuation.isActive()) {
         continuation.resumeWith(Result.failure(error))
      }
   }

   override fun onListChanged(updatedList: ArrayList<*>) {
      // Nothing to do here for any type.
   }

   /**
    * The selectedList argument is never read; each branch acts only on its fragment target.
    */
   override fun onSelectionChanged(selectedList: ArrayList<*>) {
      when (type) {
         0 -> {
            val fragment = target as ContactUsFragment2
            // With no attachments the request goes out at once; a saved attachment only needs its
            // label copied into attachmentPath before submitting, and any other attachment is
            // uploaded instead of submitted here.
            if (!fragment.attachments.isEmpty()) {
               if (fragment.isSavedAttachment()) {
                  fragment.attachmentPath = ListUtils.first(fragment.attachments).attachmentLabel
                  fragment.submitRequest()
               } else {
                  fragment.uploadAttachment()
               }
            } else {
               fragment.submitRequest()
            }
         }
         // The calls run in this order: reset, then initListeners, then updateSelection.
         5 -> {
            val fragment = target as AddressFragment
            fragment.resetSelection()
            fragment.initListeners()
            fragment.updateSelection()
         }
         else -> {
            // Any type other than 0 and 5 expects a ValidatePasswordFragment whose presenter, when
            // set, is a MyProfileFragment.
            val fragment = target as ValidatePasswordFragment
            val presenter = fragment.presenter
            if (presenter != null) {
               // orEmpty keeps the stored password non-null even when the field yields no text.
               val password = AppUtils.orEmpty(fragment.itvPassword.getUnmaskedText())
               val profile = presenter as MyProfileFragment
               profile.password = password
               val state = profile.validationState
               // State 1 downloads the data, state 2 opens the delete-account dialog, and any
               // other state only stores the password.
               if (state != 1) {
                  if (state == 2) {
                     profile.showDeleteAccountDialog()
                  }
               } else {
                  profile.downloadData()
               }
            }

            // Runs whether or not a presenter was present.
            fragment.Z()
         }
      }
   }

   /**
    * Both onResult overloads exist for different callback interfaces; this one delegates to
    * onResultLoaded with the same list, which is never read.
    */
   override fun onResult(result: List<*>) = onResultLoaded(result)

   fun onResultLoaded(result: List<*>) {
      when (type) {
         // Type 19 expects a NotificationPreferencesFragment2 whose binding is already inflated,
         // since the binding reads use !! and throw if it is null.
         19 -> {
            val fragment = target as NotificationPreferencesFragment2
            fragment.hideProgress()
            val llContainer = fragment.binding!!.llContainer
            AppUtils.makeVisible(llContainer)
            val arguments = fragment.arguments
            // The stored category is the fallback, so a missing argument leaves preferenceCategory
            // unchanged; a missing alert type becomes 0.
            fragment.preferenceCategory = AppUtils.orEmpty(
               arguments?.getString("com.pelnelio.scm.PREFERENCE_CATEGORY", fragment.preferenceCategory)
            )
            val arguments1 = fragment.arguments
            fragment.usageAlertType = arguments1?.getInt("com.pelnelio.scm.USAGE_ALERT_TYPE", 0) ?: 0
            // With both keys removed, a later call falls back to the current category and alert
            // type 0 instead of reapplying the original arguments.
            fragment.arguments?.remove("com.pelnelio.scm.PREFERENCE_CATEGORY")
            fragment.arguments?.remove("com.pelnelio.scm.USAGE_ALERT_TYPE")
            fragment.initViews()
            val recyclerView = fragment.binding!!.recyclerView
            recyclerView.setHasFixedSize(true)
            // Orientation 1 is LinearLayoutManager.VERTICAL, and the decoration's spacing comes
            // from a dimension resource.
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, 1, false)
            recyclerView.itemAnimator = DefaultItemAnimator()
            val spacing = ResourceUtils.getDimension(2131165386).toInt()
            recyclerView.addItemDecoration(SpacingItemDecoration(spacing, 1))
            fragment.initListeners()
            fragment.getViewModel().loadPreferences()
            fragment.observeLiveData()
         }
         else -> {
            // Every other type expects a UsageOverviewFragment with an inflated binding.
            val fragment = target as UsageOverviewFragment
            val iconDescription = fragment.getLabelText(2131955731, 2131955732)
            fragment.binding!!.iconText.contentDescription = iconDescription
            val binding = fragment.binding!!
            binding.titleText.text = fragment.getLabelText(2131955878, 2131955879)
            binding.labelUnit.text = fragment.getLabelText(2131955705, 2131955708)
            binding.radioOption.text = fragment.getLabelText(2131955828, 2131955829)
            binding.radioAlternate.text = fragment.getLabelText(2131955830, 2131955831)
            val monthText = fragment.getLabelText(2131955827, 2131955832)
            binding.labelStart.text = monthText
            binding.labelCaption.text = monthText
            binding.labelValue.text = fragment.getLabelText(2131955803, 2131955804)
            binding.labelTotal.text = fragment.getLabelText(2131955825, 2131955826)
            binding.secondaryButton.text = fragment.getLabelText(2131955725, 2131955726)
            binding.primaryButton.text = fragment.getLabelText(2131955696, 2131955697)
            binding.tertiaryButton.text = fragment.getLabelText(2131955745, 2131955753)
            binding.labelHint.text = fragment.getLabelText(2131955706, 2131955707)
            // Field 5 is Calendar.DAY_OF_MONTH: the date is moved to the last day of the current
            // month and then the first, so in a 30-day month endDate holds day 30 and startDate
            // day 1, both as yyyy-MM-dd.
            val locale = Locale.getDefault()
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", locale)
            val calendar = Calendar.getInstance()
            calendar.set(5, calendar.getActualMaximum(5))
            fragment.endDate = format.format(calendar.time)
            // The start date is set second on the same Calendar; both dates are formatted from it.
            calendar.set(5, calendar.getActualMinimum(5))
            fragment.startDate = format.format(calendar.time)
            val recyclerView = fragment.binding!!.recyclerView
            recyclerView.setHasFixedSize(false)
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, unlike the vertical list in type
            // 19.
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, 0, false)
            val spacing = CommonUtils.getAppContext().resources.getDimension(2131165794).toInt()
            recyclerView.addItemDecoration(SpacingItemDecoration(spacing, 0))
            val cvRatesLink = fragment.binding!!.cvRatesLink
            AppUtils.makeVisible(cvRatesLink)
            fragment.binding!!.cvRatesLink.setOnClickListener(UsageActionClickListener(fragment, 1))
            fragment.binding!!.iconText.setOnClickListener(UsageActionClickListener(fragment, 2))
            fragment.binding!!.segmentedGroup.setOnCheckedChangeListener(SelectionChangeListener(fragment, 0))
            fragment.binding!!.cardRight.setOnClickListener(UsageActionClickListener(fragment, 3))
            fragment.binding!!.secondaryButton.setOnClickListener(UsageActionClickListener(fragment, 4))
            fragment.binding!!.primaryButton.setOnClickListener(UsageActionClickListener(fragment, 5))
            fragment.binding!!.tertiaryButton.setOnClickListener(UsageActionClickListener(fragment, 6))
            // The view-all link is hidden but still gets its click listener.
            val tvViewAll = fragment.binding!!.tvViewAll
            AppUtils.makeGone(tvViewAll)
            fragment.binding!!.tvViewAll.setOnClickListener(RegistrationClickListener(5))
            fragment.binding!!.cardMiddle.setOnClickListener(UsageActionClickListener(fragment, 7))
            fragment.binding!!.imageView.setOnClickListener(UsageActionClickListener(fragment, 8))
            // Progress is hidden before the period data is requested and the screen view is
            // logged.
            fragment.hideProgress()
            fragment.requestPeriodData()
            fragment.logScreenView(ScreenType.USAGE_SCREEN)
         }
      }
   }

   /**
    * The target must be a DashboardFragment. Field type 1 opens the name dialog, 2 and 3 the phone
    * dialog, 7 the change-password dialog, and every other type the general field editor.
    */
   fun showFieldEditor(field: FormField) {
      val fragment = target as DashboardFragment
      val fieldType = field.type
      if (fieldType != 1) {
         val blankErrorMessage = field.blankErrorMessage
         val invalidErrorMessage = field.invalidErrorMessage
         val label = field.label
         // Types 2 and 3 go to the phone dialog.
         if (fieldType != 2 && fieldType != 3) {
            // Type 7 opens ChangePasswordFragment.
            if (fieldType != 7) {
               var value = ""
               val helper: Pair<String, Boolean>
               // Only user name (0) and primary email (5) show helper text; other types get an
               // empty hidden helper.
               if (fieldType != 0) {
                  if (fieldType != 5) {
                     helper = Pair("", false)
                  } else {
                     helper = Pair(fragment.getMessageText(2131951679, 2131951680), true)
                  }
               } else {
                  helper = Pair(fragment.getLabelText(2131953616, 2131953617), true)
               }
               val helperText = helper.first
               val showHelperText = helper.second

               val builder = FieldEditDialogBuilder()
               builder.fieldLabel = label
               // The editor starts empty unless the field already has a non-empty subTitle.
               if (!AppUtils.isEmpty(field.subTitle)) {
                  value = field.subTitle
               }

               builder.fieldValue = value
               builder.isCancelable = false
               // Type 0 and type 5 are both validated and mandatory; type 6 shares the email input
               // type and its own tracking event but is neither.
               builder.isValidated = fieldType == 0 || fieldType == 5
               val inputType: FieldInputType
               // Types 5 and 6 log different events but both use the EMAIL input type; all other
               // types fall back to TEXT.
               if (fieldType != 0) {
                  if (fieldType != 5 && fieldType != 6) {
                     inputType = FieldInputType.TEXT
                  } else {
                     if (fieldType == 5) {
                        fragment.trackEvent(
                           "Edit Primary Email Address in My Profile", "Edit Primary Email Address", 1
                        )
                     } else {
                        fragment.trackEvent(
                           "Edit Alternate Email Address in My Profile", "Edit Alternate Email Address", 1
                        )
                     }

                     inputType = FieldInputType.EMAIL
                  }
               } else {
                  fragment.trackEvent("Edit User name in My Profile", "Edit User name", 1)
                  inputType = FieldInputType.USERID
               }

               builder.inputType = inputType
               builder.isMandatory = fieldType == 0 || fieldType == 5
               // A new user name is confirmed with the password (POST users/Username).
               builder.isPasswordRequired = fieldType == 0
               builder.showMessages = true
               builder.blankErrorMessage = blankErrorMessage
               builder.showMessages = true
               builder.showHelperText = showHelperText
               builder.helperText = helperText
               builder.showMessages = true
               builder.invalidErrorMessage = invalidErrorMessage
               builder.show(
                  fragment.childFragmentManager,
                  DialogResultListener(fragment, field, 2),
                  BrowserBinding(10, field, fragment)
               )
            } else {
               fragment.trackEvent("Edit Password in My Profile", "Edit Password", 1)
               val childFragmentManager = fragment.childFragmentManager
               val bundle = Bundle()
               // The CustomTabsResult carrying the fragment and field is handed to the dialog as
               // its pendingTask.
               val onPasswordChanged = CustomTabsResult(10, fragment, field)
               val dialog = ChangePasswordFragment()
               dialog.pendingTask = onPasswordChanged
               dialog.arguments = bundle
               dialog.e0(childFragmentManager, "ChangePasswordDialog")
            }
         } else {
            if (fieldType == 2) {
               fragment.trackEvent(
                  "Edit Primary Contact Number in My Profile", "Edit Primary Contact Number", 1
               )
            } else {
               fragment.trackEvent(
                  "Edit Landline Contact Number in My Profile", "Edit Landline Contact Number", 1
               )
            }

            // Before the phone dialog opens, the form state's contact number is refreshed from the
            // current account when both exist.
            val formState = fragment.nameFormState
            if (formState != null) {
               val account = SupportLinks.getCurrentAccount()
               formState.contactNumber = AppUtils.normalize(account?.contactNumber)
            }

            // The field's maxLength sizes the phone builder, and only the primary number (type 2)
            // is marked primary and given a secondary action.
            val builder = PhoneActionBuilder(field.maxLength)
            builder.title = label
            builder.fieldLabel = label
            builder.fieldValue = field.subTitle
            builder.showMessages = fieldType == 2
            builder.isPrimary = fieldType == 2
            builder.isCancelable = false
            builder.isValidated = fieldType == 2 || fieldType == 3
            builder.showMessages = true
            builder.invalidErrorMessage = invalidErrorMessage
            builder.showMessages = true
            builder.blankErrorMessage = blankErrorMessage
            if (fieldType == 2) {
               builder.showSecondaryAction = true
               builder.secondaryActionText = fragment.getLabelText(2131952270, 2131952271)
            }

            builder.show(fragment.childFragmentManager, ActionRunnable(10, fragment, field))
         }
      } else {
         // Without a name form state nothing opens; otherwise the current first, middle and last
         // names go to the dialog in its arguments.
         val formState = fragment.nameFormState
         if (formState != null) {
            val childFragmentManager = fragment.childFragmentManager
            val firstName = formState.firstName
            val middleName = formState.middleName
            val lastName = formState.lastName
            val bundle = Bundle()
            bundle.putString("com.pelnelio.scm.FIRST_NAME", firstName)
            bundle.putString("com.pelnelio.scm.MIDDLE_NAME", middleName)
            bundle.putString("com.pelnelio.scm.LAST_NAME", lastName)
            val listener = fragment.nameChangeListener
            val dialog = ProfileNameFragment()
            dialog.listener = listener
            dialog.arguments = bundle
            dialog.e0(childFragmentManager, "ChangeNameDialogFragment")
         }
      }
   }

   /**
    * The target must be a BottomSheetDialog; the insets are returned unchanged.
    */
   override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
      val dialog = target as BottomSheetDialog
      val callback = dialog.edgeToEdgeCallback
      // The previous edge-to-edge callback is removed first, so repeated insets passes leave one
      // callback on the behavior instead of piling them up.
      if (callback != null) {
         dialog.behavior.callbacks.remove(callback)
      }

      val newCallback = EdgeToEdgeCallback(dialog.bottomSheet, insets)
      dialog.edgeToEdgeCallback = newCallback
      newCallback.setWindow(dialog.window)
      dialog.behavior.addBottomSheetCallback(newCallback)
      return insets
   }

   /**
    * The target must be a ContentResolver; it and the uri go into a new Glide DataFetcher.
    */
   override fun openUri(uri: Uri): DataFetcher<*> {
      return com.bumptech.glide.load.data.a_2(target as ContentResolver, uri, 1)
   }

   /**
    * The target must itself be a reflection Type.
    */
   override fun getType(): Type {
      return target as Type
   }

   /**
    * Type 9 gets an empty ArrayDeque and type 26 an empty HashMap as the target; every other type
    * gets a 32 by 16 table array whose entries start null.
    */
   constructor(type: Int) : this(
      when (type) {
         9 -> ArrayDeque<Any>()
         26 -> HashMap<Any?, Any?>()
         // 32 lookup tables of 16 entries each, used by decryptBlock
         else -> Array(32) { arrayOfNulls<IntArray>(16) }
      },
      type
   )

   /**
    * On API 30 and above the target is a WindowInsetsHelper bound to the view, below that a
    * TaskHolder wrapping it; both use type 12.
    */
   constructor(view: View) : this(
      if (Build.VERSION.SDK_INT >= 30) {
         val helper = WindowInsetsHelper(view, 5)
         helper.view = view
         helper
      } else {
         TaskHolder(view, 5)
      },
      12
   )

   /**
    * The helper is built with no view and given the controller directly, sharing type 12 with the
    * View constructor.
    */
   constructor(controller: WindowInsetsController) : this(
      WindowInsetsHelper(null, 5).also { it.controller = controller },
      12
   )
}
