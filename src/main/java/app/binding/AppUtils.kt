/*
 * Gathers unrelated static helpers behind an abstract callback type whose font callbacks
 * subclasses must implement. The companion binds toolbar rows to views, builds component
 * definitions and lazy view-model holders, formats currency amounts, parses account, bill and
 * credit-report JSON into model objects, doubles 16-byte blocks, and checks indexes and ranges. No
 * state is shared between the helpers. Each call depends only on its arguments and on static
 * lookups such as the session's currency symbol.
 */
package app.binding

import androidx.fragment.app.createViewModelLazy

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView
import app.account.model.ServiceEntry
import app.base.ClickHandler
import app.base.FragmentResultListener
import app.base.ToolbarClickListener
import app.base.ToolbarConfig
import app.base.ToolbarItem
import app.builder.ComponentBuilder
import app.credit.ConnectCheck
import app.credit.ScoreFactor
import app.di.ComponentDefinition
import app.di.DependencyKey
import app.dispatch2.DispatchRequest
import app.drawable.DrawableBuilder
import app.flow.FlowBuilder
import app.form.AccountOverview
import app.format.NumberFormatter
import app.json.JsonFields
import app.name.NameEditHolder
import app.payment.model.PaperlessOption
import app.risk.RiskModel
import app.setup.SetupConfig
import text.StringUtils
import app.usage.CompareRecord
import app.util.AppSession
import app.view.attach.ViewAttachListener
import androidx.fragment.app.K_2
import app.credit.CreditReport
import com.pelnelio.scm.application.chooser.OptionItemImpl
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.jvm.internal.ClassReference
import org.json.JSONArray
import org.json.JSONObject
import app.util4.StringResolver
import java.text.NumberFormat
import com.pelnelio.scm.R

/**
 * Subclasses must implement the two font callbacks. The reset, setup and text-change hooks are
 * empty by default, so overriding them is optional.
 */
public abstract class AppUtils {

   public abstract fun onFontRetrievalFailed(reason: Int)

   public abstract fun onFontRetrieved(typeface: Typeface, flag: Boolean)

   public open fun onReset() {
   }

   public open fun onSetup(config: SetupConfig) {
   }

   public open fun onTextChanged(position: Int, text: CharSequence) {
   }

   public companion object {
      /**
       * The lazy view model of [fragment] (androidx's createViewModelLazy in the static form the
       * screens call it): the store, its creation extras and the factory come from the producers.
       */
      @Suppress("UNCHECKED_CAST")
      public fun <VM : androidx.lifecycle.ViewModel> createViewModelLazy(
         fragment: androidx.fragment.app.Fragment,
         viewModelClass: kotlin.reflect.KClass<VM>,
         storeProducer: () -> Any,
         extrasProducer: () -> Any,
         factoryProducer: (() -> Any)?
      ): Lazy<VM> = fragment.createViewModelLazy(
         viewModelClass,
         { storeProducer() as androidx.lifecycle.ViewModelStore },
         { extrasProducer() as androidx.lifecycle.viewmodel.CreationExtras },
         factoryProducer?.let { p -> { p() as androidx.lifecycle.ViewModelProvider.Factory } }
      )

      /**
       * Adds one inflated row per right-hand toolbar item to the container, then wires the two
       * action views. The action listeners are set even when there are no items.
       */
      public fun bindOptionList(
         activity: Activity,
         container: LinearLayout,
         firstView: View,
         secondView: View,
         primaryAction: TextView,
         secondaryAction: TextView,
         searchView: AutoCompleteTextView,
         config: ToolbarConfig
      ) {
         val inflater: LayoutInflater = LayoutInflater.from(activity);
         val items = config.rightItems;
         if (items != null) {
            if (items.size > 0) {
               val count: Int = items.size;

               for (i in 0 until count) {
                  // Each row is inflated without a parent, and then added to the container at the
                  // end of its iteration.
                  val row: View = inflater.inflate(2131558926, null);
                  val label: TextView = row.findViewById<TextView>(R.id.app_text_view)!!;
                  // The label's text colour is taken from the config's iconSize value as it
                  // stands.
                  label.setTextColor(config.iconSize);
                  applyTextStyle(label, items[i]);
                  label.setOnClickListener(items[i].listener);
                  container.addView(row);
               }
            }
         }

         // The two actions share the search view and are told apart by the trailing argument: 0
         // for the primary action and 1 for the secondary one.
         primaryAction.setOnClickListener(ToolbarClickListener(searchView, activity, firstView, secondView, 0));
         secondaryAction.setOnClickListener(ClickHandler(searchView, 1));
      }

      /**
       * The request is wrapped in a FragmentResultListener that serves as the definition's
       * factory; the builder is keyed on the DispatchRequest class.
       */
      public fun buildDataComponent(name: String, version: String): ComponentDefinition {
         val request: DispatchRequest = DispatchRequest(name, version);
         val builder: ComponentBuilder = ComponentDefinition.builderFor(DispatchRequest::class.java);
         builder.type = 1;
         builder.factory = FragmentResultListener(request, 18);
         return builder.build();
      }

      /**
       * Performs no view-model lookup: it packs the four arguments into a DrawableBuilder, passing
       * the factory producer before the extras producer.
       */
      public fun K_2.createViewModelLazy(
         vmClass: ClassReference,
         storeProducer: () -> Any?,
         extrasProducer: (() -> Any?)?,
         factoryProducer: (() -> Any?)?
      ): DrawableBuilder {
         return DrawableBuilder(vmClass, storeProducer, factoryProducer, extrasProducer);
      }

      // Doubles a 16-byte block: shifts it left by one bit and folds the carried-out bit back in with 0x87.
      public fun doubleBlock(block: ByteArray): ByteArray {
         // Only exactly 16 bytes are accepted; any other length throws. Example: a block of
         // fifteen zeros followed by 0x01 gives fifteen zeros followed by 0x02.
         if (block.size == 16) {
            val result: ByteArray = ByteArray(16);

            for (i in 0 until 16) {
               result[i] = (block[i].toInt() shl 1 and 0xFE).toByte();
               if (i < 15) {
                  result[i] = (block[i + 1].toInt() shr 7 and 1 or result[i].toInt()).toByte();
               }
            }

            // toInt() sign-extends block[0], so shr 7 yields -1 when its top bit is set and 0
            // otherwise, making the mask either 0x87 or 0. Example: 0x80 followed by zeros gives
            // fifteen zeros and then 0x87.
            result[15] = (block[0].toInt() shr 7 and 0x87 xor result[15].toInt()).toByte();
            return result;
         } else {
            throw IllegalArgumentException("value must be a block.");
         }
      }

      /**
       * The digits are formatted from the absolute value, so the sign appears only as the trailing
       * " CR". Negative zero compares equal to 0.0 and gets no suffix.
       */
      public fun formatCurrency(amount: Double): String {
         val format: NumberFormat = NumberFormatter.createFormat(2, 2);
         var formatted: String = StringUtils.concat(AppSession.currencySymbol(), format.format(Math.abs(amount)));
         // Negative amounts are shown as a credit
         if (amount < 0.0) {
            formatted = StringUtils.concat(formatted, " CR");
         }

         return formatted;
      }

      /**
       * Accepts a raw string. Empty input skips parsing and a NaN result is forced to 0, so both
       * format as zero. The rest follows formatCurrency.
       */
      public fun formatAmountString(amt: String): String {
         var value: Double = 0.0;
         if (amt != "") {
            value = app.util.AppUtils.parseDoubleOrDefault(amt, 0.0);
            if (java.lang.Double.isNaN(value)) {
               value = 0.0;
            }
         }

         val format: NumberFormat = NumberFormatter.createFormat(2, 2);
         var formatted: String = StringUtils.concat(AppSession.currencySymbol(), format.format(Math.abs(value)));
         // Negative amounts are shown as a credit
         if (value < 0.0) {
            formatted = StringUtils.concat(formatted, " CR");
         }

         return formatted;
      }

      /**
       * Differs from buildDataComponent in declaring a Context dependency and in using a
       * ViewAttachListener built from the name and holder as the factory.
       */
      public fun buildContextComponent(name: String, holder: NameEditHolder): ComponentDefinition {
         val builder: ComponentBuilder = ComponentDefinition.builderFor(DispatchRequest::class.java);
         builder.type = 1;
         builder.add(DependencyKey.forClass(Context::class.java));
         builder.factory = ViewAttachListener(3, name, holder);
         return builder.build();
      }

      public fun createCoroutineFlow(block: (suspend FlowBuilder.() -> Unit)): FlowBuilder {
         val builder: FlowBuilder = FlowBuilder();
         // The coroutine is created without being started or intercepted. The builder serves both
         // as receiver and as completion, so nothing in the block runs until nextStep is resumed.
         builder.nextStep = block.createCoroutineUnintercepted(builder, builder);
         return builder;
      }

      /**
       * Only lat and lon are written to the overview. The fixed values set first are replaced at
       * 216–217 by the JSON values, or by the optDouble defaults when the keys are missing.
       */
      public fun parseAccount(json: JSONObject): AccountOverview {
         val overview: AccountOverview = AccountOverview();
         AppSession.currentUser();
         overview.lat = 34.156507;
         overview.lon = -118.150293;
         NumberFormatter.checkStringPair(json, "accountNumber", "optString(...)", "utilityId", "optString(...)");
         json.optString("accountId");
         // paperlessOption takes precedence; the other key is consulted only when it is absent.
         if (json.has("paperlessOption")) {
            PaperlessOption.fromValue(json.optInt("paperlessOption", 0));
         } else if (json.has("isPaperless")) {
            json.optInt("paperlessFlag", 0);
         }

         json.optString("paperlessStatusDate");
         json.optInt("accountType", -1);
         json.optInt("status", -1);
         json.optString("accountClosedDate");
         json.optString("customerName");
         overview.lat = json.optDouble("lat", 37.4224764);
         overview.lon = json.optDouble("lon", -122.0842499);
         com.bumptech.glide.c_2.n(json.optJSONObject("mailingAddressVm"));
         val serviceAddress = json.optJSONObject("serviceAddressVm");
         StringResolver.parseAddress(serviceAddress);
         return overview;
      }

      public fun parseBillInfo(json: JSONObject): CompareRecord {
         val record: CompareRecord = CompareRecord();
         // MOD and YOD start empty. The optString calls below overwrite them and return "" for
         // missing keys, so both are never null.
         record.MOD = "";
         record.YOD = "";
         json.optString("accountNumber");
         // Amount is normalized and stripped of separators before parsing, whereas consumption
         // below is only normalized. Anything unparseable becomes 0.0.
         record.amount =
            app.util.AppUtils.parseDoubleOrDefault(
               app.util.AppUtils.removeSeparators(app.util.AppUtils.normalizeAmount(json.optString("amount"))),
               0.0
            );
         record.consumption =
            app.util.AppUtils.parseDoubleOrDefault(app.util.AppUtils.normalizeAmount(json.optString("consumption")), 0.0);
         val mod: String = json.optString("mod");
         record.MOD = mod;
         val yod: String = json.optString("yod");
         record.YOD = yod;
         NumberFormatter.checkStringPair(json, "billDate", "optString(...)", "segmentId", "optString(...)");
         json.optString("postalCode");
         return record;
      }

      @Suppress("UNCHECKED_CAST")
      public fun parseCreditReport(json: JSONObject?): CreditReport {
         // A null argument, missing arrays and null array entries are each replaced by empty JSON,
         // so the report always has both lists, possibly empty, and parsing never stops early.
         val report: CreditReport = CreditReport(3, false);
         report.b = ArrayList<ConnectCheck>();
         report.c = ArrayList<RiskModel>();
         var root: JSONObject? = json;
         if (json == null) {
            root = JSONObject();
         }

         var connectChecks: JSONArray? = root!!.optJSONArray("connectCheck");
         if (connectChecks == null) {
            connectChecks = JSONArray();
         }

         report.b = ArrayList<ConnectCheck>(connectChecks.length());
         val checkCount: Int = connectChecks.length();

         for (i in 0 until checkCount) {
            val checkList = report.b as ArrayList<ConnectCheck>;
            var item: JSONObject? = connectChecks.optJSONObject(i);
            // One ConnectCheck is appended per array element, including elements that are not
            // objects.
            val check: ConnectCheck = ConnectCheck(5);
            if (item == null) {
               item = JSONObject();
            }

            JsonFields.checkPair(item, "inputType", "<set-?>", "iDMatchCondition", "<set-?>");
            JsonFields.checkPair(item, "creditClassCode", "<set-?>", "highRiskAddressAlert", "<set-?>");
            JsonFields.checkPair(item, "addlNameAddrMatchConditionC", "<set-?>", "score", "<set-?>");
            JsonFields.checkPair(item, "fullCreditReportDesc", "<set-?>", "publicRecordAlertBankruptcy", "<set-?>");
            JsonFields.checkPair(item, "publicRecordAlertJudgment", "<set-?>", "publicRecordAlertTaxLien", "<set-?>");
            JsonFields.checkPair(
               item, "publicRecordAlertBankruptcyDismissed", "<set-?>", "publicRecordAlertJudgmentSatisfied", "<set-?>"
            );
            JsonFields.checkPair(item, "publicRecordAlertTaxLienReleased", "<set-?>", "lengthOriginalInputName", "<set-?>");
            JsonFields.checkPair(item, "originalInputNameText", "<set-?>", "lengthofSalesMessage", "<set-?>");
            app.util.AppUtils.normalizeAmount(item.optString("customerSalesMessage"));
            checkList.add(check);
         }

         var riskModels: JSONArray? = root.optJSONArray("riskModel");
         if (riskModels == null) {
            riskModels = JSONArray();
         }

         report.c = ArrayList<RiskModel>(riskModels.length());
         val modelCount: Int = riskModels.length();

         for (i in 0 until modelCount) {
            val modelList = report.c as ArrayList<RiskModel>;
            var item: JSONObject? = riskModels.optJSONObject(i);
            val model: RiskModel = RiskModel();
            // Each model gets its own factor list, which is replaced at 309 by one sized to its
            // scoreFactors array.
            model.scoreFactors = ArrayList();
            if (item == null) {
               item = JSONObject();
            }

            JsonFields.checkPair(item, "evaluation", "<set-?>", "modelIndicator", "<set-?>");
            app.util.AppUtils.normalizeAmount(item.optString("score"));
            var factors: JSONArray? = item.optJSONArray("scoreFactors");
            if (factors == null) {
               factors = JSONArray();
            }

            model.scoreFactors = ArrayList(factors.length());
            val factorCount: Int = factors.length();

            // One ScoreFactor is appended per element of the model's scoreFactors array, with
            // missing or non-object entries read as empty JSON.
            for (j in 0 until factorCount) {
               val factorList = model.scoreFactors;
               var factorJson: JSONObject? = factors.optJSONObject(j);
               val factor: ScoreFactor = ScoreFactor(6);
               if (factorJson == null) {
                  factorJson = JSONObject();
               }

               JsonFields.checkPair(factorJson, "importance", "<set-?>", "code", "<set-?>");
               factorList.add(factor);
            }

            modelList.add(model);
         }

         var identifier: JSONObject? = root.optJSONObject("uniqueConsumerIdentifier");
         if (identifier == null) {
            identifier = JSONObject();
         }

         app.util.AppUtils.normalizeAmount(identifier.optString("value"));
         return report;
      }

      /**
       * Does anything only when a connection exists and the editor has no hint. The loop stops at
       * the first parent that is not a View, or at null.
       */
      public fun walkParents(connection: InputConnection?, info: EditorInfo, view: View) {
         if (connection != null) {
            if (info.hintText == null) {
               // Walks up the view hierarchy; nothing is collected on the way
               var parent: ViewParent? = view.getParent();
               while (parent is View) {
                  parent = parent.getParent();
               }
            }
         }
      }

      public fun isMutatingMethod(method: String): Boolean {
         val mutating: Boolean;
         // The comparison is exact and case-sensitive, so "get", "post" and the empty string all
         // count as mutating.
         if (method != "GET" && method != "HEAD") {
            mutating = true;
         } else {
            mutating = false;
         }

         return mutating;
      }

      public fun applyTextStyle(label: TextView, item: ToolbarItem?) {
         label.setText(if (item != null) item.title else null);
         val accessibility: Int?;
         if (item != null) {
            // The item's leftIcon value is used as the accessibility importance, and its rightIcon
            // value as the text size at 370.
            accessibility = item.leftIcon;
         } else {
            accessibility = null;
         }

         label.setImportantForAccessibility(accessibility!!);
         label.setContentDescription(item!!.rightIconAccessibilityText);
         label.setTextSize(item.rightIcon);
      }

      public fun ServiceEntry.toOptionItem(): OptionItemImpl {
         // The option item's key comes from optionKey() and its label from the entry's title.
         return OptionItemImpl(this.optionKey(), this.title);
      }

      /**
       * Returns normally only when 0 <= index < size. A negative index is reported before size is
       * looked at. Example: index 5 with size -1 throws IllegalArgumentException, while index 5
       * with size 3 throws IndexOutOfBoundsException.
       */
      public fun checkIndex(index: Int, size: Int) {
         if (index >= 0) {
            if (index >= size) {
               if (size < 0) {
                  // The extra 15 characters of capacity match the length of "negative size: ", so
                  // the builder never needs to grow.
                  val builder: StringBuilder = StringBuilder(size.toString().length + 15);
                  builder.append("negative size: ");
                  builder.append(size);
                  throw IllegalArgumentException(builder.toString());
               }

               throw IndexOutOfBoundsException(Preconditions.format("%s (%s) must be less than size (%s)", "index", index, size));
            }
         } else {
            throw IndexOutOfBoundsException(Preconditions.format("%s (%s) must not be negative", "index", index));
         }
      }

      public fun checkRangeBounds(start: Int, end: Int, size: Int) {
         // Accepts any range with 0 <= start <= end <= size, including an empty one where start
         // equals end.
         if (start < 0 || end < start || end > size) {
            val message: String;
            // The first bound outside [0, size] is the one reported. Example: start 0, end 11,
            // size 10 reports the end index. When both bounds are inside, as with start 4, end 2,
            // size 10, the message instead reports that end is less than start.
            if (start >= 0 && start <= size) {
               if (end >= 0 && end <= size) {
                  message = Preconditions.format("end index (%s) must not be less than start index (%s)", end, start);
               } else {
                  message = badIndexMessage(end, size, "end index");
               }
            } else {
               message = badIndexMessage(start, size, "start index");
            }

            throw IndexOutOfBoundsException(message);
         }
      }

      /**
       * Builds the message for a bound outside [0, size], with desc naming it. The negative-index
       * case is chosen before size is checked. A negative size throws IllegalArgumentException
       * instead of returning a message.
       */
      public fun badIndexMessage(index: Int, size: Int, desc: String): String {
         val message: String;
         if (index < 0) {
            message = Preconditions.format("%s (%s) must not be negative", desc, index);
         } else {
            if (size < 0) {
               val builder: StringBuilder = StringBuilder(size.toString().length + 15);
               builder.append("negative size: ");
               builder.append(size);
               throw IllegalArgumentException(builder.toString());
            }

            message = Preconditions.format("%s (%s) must not be greater than size (%s)", desc, index, size);
         }

         return message;
      }
   }
}
