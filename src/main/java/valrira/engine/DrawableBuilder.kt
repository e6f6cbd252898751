/*
 * Packs several unrelated helpers into one class: builderKind picks the role, and every method
 * casts the untyped slots back to what that kind's constructor stored, so calling a method on
 * another kind fails with a cast or null error. Kind 5 turns a DrawableConfig into a
 * GradientDrawable, then wraps it in ordered effects, an inset and a ripple. Kind 6 gathers a
 * method, headers, a body and tags until buildRequest freezes them. Kind 4 lazily creates a view
 * model. Other kinds hold a SharedPreferences-backed topic queue, Braintree return URLs with a
 * dispatcher, a font request description, or views found by bind and inflate.
 */
@file:Suppress("UNCHECKED_CAST")

package valrira.engine

import com.pelnelio.scm.R
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.StateSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Z_2
import androidx.lifecycle.c0_2
import androidx.lifecycle.e0_2
import androidx.recyclerview.widget.RecyclerView
import animation.ValueProperty
import app.binding.ActionHandler
import app.binding.AddressStore
import binding.RequestMethods
import com.lannebex.valrira.model.ValriraPermissions
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import common.CollectionUtils
import app.dispatch.TaskDispatcher
import extras.ExtrasHolder
import format.HashCombiner
import http.ScmSeriesHolder
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.Collections
import java.util.TreeMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.ClassReference
import kotlin.reflect.KClass
import app.account3.ApiParsers
import payments.BraintreeClient
import payments.FragmentHolder
import payment.ResultCallback
import payment.ResultListener
import rb.G_2
import rb.w_2
import request.CardBinding
import shapes.DrawableConfig
import shapes.DrawableReflection
import shapes.DrawableWrapper
import resources.ResourceUtils
import text.NumberFormatter
import text.StringUtils
import app.views.ViewFinder

class DrawableBuilder : Lazy<Any?> {
    // Kind of this instance; decides what each of the shared slots below holds
    @JvmField
    val builderKind: Int

    /**
     * Kind 1 holds the serial executor here, kind 2 the TaskDispatcher, kind 3 the
     * authority-package-query key and kind 4 the created view model, which stays null until value
     * is first read. Kind 5 holds the selected-state stroke color, kind 6 the tag map, and the
     * bind and inflate kinds their last view. initialize stores a WeakReference to the context
     * here.
     */
    @JvmField
    var cached: Any? = null

    /**
     * Kind 1 holds the preferences key of the queue here, kind 2 the cancel URL, kind 3 the
     * provider authority and kind 4 the view model class. Kind 5 holds the DrawableConfig, and
     * kind 6 the HTTP method.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Kind 1 holds the SharedPreferences here, kind 2 the Braintree client, kind 3 the query and
     * kind 4 the factory producer. For kind 5 it is a ready background drawable that, when set,
     * replaces the built shape. For kind 6 it is the header holder.
     */
    @JvmField
    var source: Any? = null

    /**
     * Kind 1 holds the item separator here, kind 2 the success URL, kind 3 the provider package
     * and kind 4 the store producer. Kind 5 holds the effects map that applyEffects runs, and kind
     * 6 the URL that buildRequest reads.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Kind 1 holds the queued items here, kind 2 the ResultListener, kind 3 the certificate lists
     * and kind 4 the extras producer. Kind 5 holds the selected-state fill color, kind 6 the
     * request body, and initialize puts the parsed permissions here.
     */
    @JvmField
    var extra: Any? = null

    /** The topic queue's serial executor (kind 1), the slot its Java readers name tertiary. */
    @JvmField
    var tertiary: Any? = null

    /**
     * bind and inflate both create their kinds through this constructor. bind (kind 11) stores
     * button, card, edit text, header binding and recycler view in that order; inflate (kind 7)
     * stores root layout, primary button, secondary button, message view and icon view.
     */
    constructor(view: View, secondView: View, thirdView: View, holder: Any?, lastView: View, kind: Int) {
        builderKind = kind
        primary = view
        secondary = secondView
        source = thirdView
        extra = holder
        cached = lastView
    }

    constructor(group: ViewGroup, view: View, first: Any?, second: Any?, child: View, textView: SCMTextView, kind: Int) {
        builderKind = kind
        primary = view
        secondary = first
        source = second
        extra = child
        cached = textView
    }

    constructor(flag: Boolean) {
        builderKind = 6
    }

    constructor(client: BraintreeClient) {
        builderKind = 2
        val listener = ResultListener(4)
        val dispatcher = TaskDispatcher(client, 24)
        source = client
        extra = listener
        // dispatch() later hands its callbacks to this dispatcher.
        cached = dispatcher
        val builder = StringBuilder()
        val scheme = client.returnUrlScheme
        primary = NumberFormatter.concat(builder, scheme, "://onetouch/v1/cancel")
        secondary = StringUtils.concat(scheme, "://onetouch/v1/success")
    }

    /**
     * The producers are only stored here; they are invoked when value is first read, so the store,
     * factory and extras are resolved lazily.
     */
    constructor(viewModelClass: ClassReference, storeProducer: () -> Any?, factoryProducer: (() -> Any?)?, extrasProducer: (() -> Any?)?) {
        builderKind = 4
        primary = viewModelClass
        secondary = storeProducer
        source = factoryProducer
        extra = extrasProducer
        // Without a factory the view model is made by its no-argument constructor; without extras
        // it gets none.
        if (factoryProducer == null) source = { androidx.lifecycle.ViewModelProvider.NewInstanceFactory() }
        if (extrasProducer == null) extra = { androidx.lifecycle.viewmodel.CreationExtras.Empty }
    }

    /**
     * The cache key joins the three strings with hyphens, and a null query is rendered as "null",
     * so ("a", "p", null) gives "a-p-null".
     */
    constructor(providerAuthority: String, providerPackage: String, query: String?, certificates: List<*>) {
        builderKind = 3
        primary = providerAuthority
        secondary = providerPackage
        source = query
        extra = certificates
        cached = "$providerAuthority-$providerPackage-$query"
    }

    /**
     * The queue starts empty. loadTopicQueue fills it from the preferences entry named by primary,
     * split on the separator held in secondary.
     */
    constructor(sharedPreferences: SharedPreferences, serialExecutor: Executor) {
        builderKind = 1
        extra = ArrayDeque<String>()
        source = sharedPreferences
        primary = "topic_operation_queue"
        secondary = ","
        cached = serialExecutor
        tertiary = serialExecutor
    }

    /**
     * Kind 5 starts from a fixed default DrawableConfig and an empty effects map, and kind 6
     * starts as a GET request with no tags or headers. Any other kind sets nothing but
     * builderKind.
     */
    constructor(kind: Int) {
        builderKind = kind
        when (kind) {
            5 -> {
                primary = DrawableConfig(
                    0, -1, 9.0f, -1, 3.0f, false, 0, 0, 0, 0, 0, false, 1, 0, 0.5f, 0.5f, false, -4560696,
                    null, Int.MAX_VALUE, 1, 0.5f, false, -1, -1, 0, null, 0, -12303292, null, 0, 0, false, 0.5f,
                    0.5f, 0.0f, 0.0f, false, 10000, 17, 0.0f, 0.0f, false, 0, false, -4560696, null, -1
                )
                AtomicInteger(1)
                // A TreeMap keeps effects sorted by key, which fixes the order applyEffects runs
                // them in.
                secondary = TreeMap<Any?, Any?>()
            }
            6 -> {
                cached = LinkedHashMap<Any?, Any?>()
                primary = "GET"
                source = ScmSeriesHolder(4)
            }
            else -> {}
        }
    }

    /**
     * Needs the kind-5 slots. A drawable in source skips shape building and only goes through
     * applyEffects. Otherwise a GradientDrawable is configured field by field from the
     * DrawableConfig and then passed through the same effects.
     */
    fun getBackgroundDrawable(): Drawable {
        val background = source as Drawable?
        if (background != null) {
            return applyEffects(background)
        }
        val rippleEnabled = (primary as DrawableConfig).rippleEnabled
        val shapeDrawable = GradientDrawable()
        val config = (primary as DrawableConfig)
        shapeDrawable.setShape(config.shape)
        if (config.shape == GradientDrawable.RING) {
            val innerRadius = config.innerRadius
            try {
                // Ring geometry has no public setters, so each value is written by reflection into
                // the drawable's constant state. A field that cannot be found or written is
                // printed and left at its default, and the next field is still tried.
                DrawableReflection.findField(DrawableReflection.stateClass, "mInnerRadius").setInt(shapeDrawable.constantState, innerRadius)
            } catch (e: NoSuchFieldException) { e.printStackTrace() } catch (e: IllegalAccessException) { e.printStackTrace() }
            val innerRadiusRatio = config.innerRadiusRatio
            try {
                DrawableReflection.findField(DrawableReflection.stateClass, "mInnerRadiusRatio").setFloat(shapeDrawable.constantState, innerRadiusRatio)
            } catch (e: NoSuchFieldException) { e.printStackTrace() } catch (e: IllegalAccessException) { e.printStackTrace() }
            val thickness = config.thickness
            try {
                DrawableReflection.findField(DrawableReflection.stateClass, "mThickness").setInt(shapeDrawable.constantState, thickness)
            } catch (e: NoSuchFieldException) { e.printStackTrace() } catch (e: IllegalAccessException) { e.printStackTrace() }
            val thicknessRatio = config.thicknessRatio
            try {
                DrawableReflection.findField(DrawableReflection.stateClass, "mThicknessRatio").setFloat(shapeDrawable.constantState, thicknessRatio)
            } catch (e: NoSuchFieldException) { e.printStackTrace() } catch (e: IllegalAccessException) { e.printStackTrace() }
            val useLevel = config.useLevelForShape
            try {
                DrawableReflection.findField(DrawableReflection.stateClass, "mUseLevelForShape").setBoolean(shapeDrawable.constantState, useLevel)
            } catch (e: NoSuchFieldException) { e.printStackTrace() } catch (e: IllegalAccessException) { e.printStackTrace() }
        }
        // setCornerRadii takes an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left, so each radius appears twice; a radius of 8 on every corner
        // gives eight 8s.
        val corners = floatArrayOf(
            config.topLeftRadius, config.topLeftRadius, config.topRightRadius, config.topRightRadius,
            config.bottomRightRadius, config.bottomRightRadius, config.bottomLeftRadius, config.bottomLeftRadius
        )
        shapeDrawable.setCornerRadii(corners)
        if (config.gradientEnabled) {
            shapeDrawable.setGradientType(config.gradientType)
            val gradientRadiusType = config.gradientRadiusType
            try {
                DrawableReflection.findField(DrawableReflection.stateClass, "mGradientRadiusType").setInt(shapeDrawable.constantState, gradientRadiusType)
            } catch (e: NoSuchFieldException) { e.printStackTrace() } catch (e: IllegalAccessException) { e.printStackTrace() }
            val gradientRadius = config.gradientRadius
            try {
                DrawableReflection.findField(DrawableReflection.stateClass, "mGradientRadius").setFloat(shapeDrawable.constantState, gradientRadius)
            } catch (e: NoSuchFieldException) { e.printStackTrace() } catch (e: IllegalAccessException) { e.printStackTrace() }
            shapeDrawable.setGradientCenter(config.centerX, config.centerY)
            // Only multiples of 45 are accepted: 405 becomes 45 and maps to BL_TR, while 30
            // throws. Because % keeps the sign, -90 stays -90 and also throws.
            val angle = config.angle % 360
            val orientation: GradientDrawable.Orientation = when (angle) {
                0 -> GradientDrawable.Orientation.LEFT_RIGHT
                45 -> GradientDrawable.Orientation.BL_TR
                90 -> GradientDrawable.Orientation.BOTTOM_TOP
                135 -> GradientDrawable.Orientation.BR_TL
                180 -> GradientDrawable.Orientation.RIGHT_LEFT
                225 -> GradientDrawable.Orientation.TR_BL
                270 -> GradientDrawable.Orientation.TOP_BOTTOM
                315 -> GradientDrawable.Orientation.TL_BR
                else -> throw IllegalArgumentException(HashCombiner.withPrefix(angle, "Unsupported angle: "))
            }
            shapeDrawable.setOrientation(orientation)
            val hasMiddleColor = config.useCenterColor
            val endColor = config.endColor
            val startColor = config.startColor
            val centerColor = config.centerColor
            // The gradient gets three colors only when the center color is both enabled and
            // non-null; otherwise it has just start and end.
            val colors = if (hasMiddleColor && centerColor != null) intArrayOf(startColor, centerColor, endColor) else intArrayOf(startColor, endColor)
            shapeDrawable.setColors(colors)
            shapeDrawable.setUseLevel(config.useLevel)
        } else {
            var solidColorList: ColorStateList? = config.solidColorStateList
            // With no ready list, one is built. The selected color from extra, when set, comes
            // first, and the wildcard entry with solidColor comes last, because a ColorStateList
            // answers with the first matching state set. So a selected view shows the extra color
            // and every other state shows solidColor.
            if (solidColorList == null) {
                val states = ArrayList<IntArray>()
                val colors = ArrayList<Int>()
                val pressedColor = extra as Int?
                if (pressedColor != null) {
                    states.add(intArrayOf(android.R.attr.state_selected))
                    colors.add(pressedColor)
                }
                states.add(StateSet.WILD_CARD)
                colors.add(config.solidColor)
                solidColorList = ColorStateList(states.toTypedArray(), colors.toIntArray())
            }
            shapeDrawable.setColor(solidColorList)
        }
        shapeDrawable.setSize(config.width, config.height)
        val strokeWidth = config.strokeWidth
        var strokeColorList: ColorStateList? = config.strokeColorStateList
        if (strokeColorList == null) {
            val states = ArrayList<IntArray>()
            val colors = ArrayList<Int>()
            // The stroke list follows the same rule, but takes its selected color from cached
            // instead of extra.
            val pressedStrokeColor = cached as Int?
            if (pressedStrokeColor != null) {
                states.add(intArrayOf(android.R.attr.state_selected))
                colors.add(pressedStrokeColor)
            }
            states.add(StateSet.WILD_CARD)
            colors.add(config.strokeColor)
            strokeColorList = ColorStateList(states.toTypedArray(), colors.toIntArray())
        }
        shapeDrawable.setStroke(strokeWidth, strokeColorList, config.dashWidth, config.dashGap)
        return applyEffects(shapeDrawable)
    }

    /**
     * Needs the kind-6 slots. A missing URL throws IllegalStateException with "url == null" before
     * the headers are built.
     */
    fun buildRequest(): CardBinding {
        val url = checkNotNull(secondary as w_2?) { "url == null" }
        val method = primary as String
        val headers = (source as ScmSeriesHolder).build()
        val body = extra as G_2?
        val tags = cached as LinkedHashMap<Any?, Any?>
        val emptyBytes = CollectionUtils.EMPTY_BYTES
        // Tags are handed over as an unmodifiable snapshot
        val immutableTags: Map<Any?, Any?> = if (tags.isEmpty()) {
            // An empty tag map becomes the shared empty map without a copy. A non-empty one is
            // copied, so later setTag calls do not change a request already built.
            emptyMap()
        } else {
            Collections.unmodifiableMap(LinkedHashMap(tags))
        }
        return CardBinding(url, method, headers, body, immutableTags)
    }

    // The drawable settings (kind 5) under the names the address rows set them by
    // (AddressDetailDelegate: primary.shape, primary.solidColor, radius).
    var Any?.shape: Int
        get() = (this as DrawableConfig).shape
        set(value) { (this as DrawableConfig).shape = value }

    var Any?.solidColor: Int
        get() = (this as DrawableConfig).solidColor
        set(value) { (this as DrawableConfig).solidColor = value }

    /**
     * Reading truncates cornerRadius to Int, so 7.9f gives 7. Writing sets the same value on all
     * four corners through setCornerRadius.
     */
    var radius: Int
        get() = (primary as DrawableConfig).cornerRadius.toInt()
        set(value) = setCornerRadius(value)

    /**
     * Both cornerRadius and the four per-corner radii are set, because getBackgroundDrawable
     * builds the shape from the per-corner values only.
     */
    fun setCornerRadius(radius: Int) {
        val config = primary as DrawableConfig
        config.cornerRadius = radius.toFloat()
        config.topLeftRadius = radius.toFloat()
        config.topRightRadius = radius.toFloat()
        config.bottomRightRadius = radius.toFloat()
        config.bottomLeftRadius = radius.toFloat()
    }

    /**
     * Name and value are validated before the holder changes. removeAll before add leaves exactly
     * one value for the name, so setting "Accept" twice keeps only the second value.
     */
    fun setHeader(name: String, value: String) {
        val headers = source as ScmSeriesHolder
        ValueProperty.checkName(name)
        ValueProperty.checkValue(value, name)
        headers.removeAll(name)
        headers.add(name, value)
    }

    /**
     * On first read the factory, store and extras producers are each invoked once. An AddressStore
     * built from them returns the view model for the stored class, and the result is kept in
     * cached, so later reads return the same object and isInitialized turns true.
     */
    override val value: Any?
        get() {
            var viewModel = cached as Z_2?
            if (viewModel == null) {
                val factory = (source as Function0<*>).invoke() as c0_2
                val store = (secondary as Function0<*>).invoke() as e0_2
                val provider = AddressStore(store, factory, (extra as Function0<*>).invoke() as ExtrasHolder)
                val viewModelClass = primary as KClass<*>
                viewModel = provider.get(viewModelClass.java)
                cached = viewModel
            }
            return viewModel
        }

    override fun isInitialized(): Boolean = cached != null

    /**
     * Keeps only a weak reference to the context. Permissions saved in the preferences file are
     * reused only when both the JSON and a recent timestamp exist; otherwise a PermissionsTask is
     * started to obtain them again.
     */
    fun initialize(context: Context) {
        cached = WeakReference(context)
        val sharedPreferences = context.getSharedPreferences("valrira_engine_prefs", 0)
        // Cached permissions are reused for up to one hour
        if (sharedPreferences.getString("permissions_key", null) != null
            && System.currentTimeMillis() - sharedPreferences.getLong("permission_time_key", 0L) <= 3600000L
        ) {
            val string = sharedPreferences.getString("permissions_key", null)
            try {
                // Gson.c is fromJson with its arguments swapped. Malformed JSON ends in the catch
                // below, which obtains the permissions again instead of failing.
                extra = Gson().c(ValriraPermissions::class.java, string) as ValriraPermissions
                if (StringUtils.isLoggable(4)) {
                    Log.i("b", "Valrira Permissions importing...")
                }
            } catch (e: JsonSyntaxException) {
                if (StringUtils.isLoggable(5)) {
                    Log.w("b", "Problem importing permissions from preference, re-obtaining permissions. ")
                }
                PermissionsTask(context, this).execute()
            }
        } else {
            PermissionsTask(context, this).execute()
        }
    }

    /**
     * Both checks run before anything is stored, so a rejected call leaves the previous method and
     * body in place. A null body is refused for POST, PUT, PATCH, PROPPATCH and REPORT; a non-null
     * body is refused for any method that RequestMethods.permitsRequestBody rejects.
     */
    fun method(method: String, body: G_2?) {
        require(method.length > 0) { "method.isEmpty() == true" }
        if (body == null) {
            if (method == "POST" || method == "PUT" || method == "PATCH" || method == "PROPPATCH" || method == "REPORT") {
                throw IllegalArgumentException(ResourceUtils.join("method ", method, " must have a request body.").toString())
            }
        } else if (!RequestMethods.permitsRequestBody(method)) {
            throw IllegalArgumentException(ResourceUtils.join("method ", method, " must not have a request body.").toString())
        }
        primary = method
        extra = body
    }

    /**
     * Tags are keyed by their class, so each type holds one tag. A null tag removes that type's
     * entry. A tag that is not an instance of type makes cast throw ClassCastException before the
     * map changes.
     */
    fun setTag(tag: Any?, type: Class<*>) {
        if (tag == null) {
            (cached as LinkedHashMap<Any?, Any?>).remove(type)
        } else {
            if ((cached as LinkedHashMap<Any?, Any?>).isEmpty()) {
                cached = LinkedHashMap<Any?, Any?>()
            }
            val tags = cached as LinkedHashMap<Any?, Any?>
            tags[type] = type.cast(tag)!!
        }
    }

    /**
     * Wraps the listener in a ResultCallback and hands it to the stored TaskDispatcher. launch
     * calls that callback with the fragment's target screen.
     */
    fun dispatch(fragment: FragmentHolder, listener: ResultListener) {
        val callback = ResultCallback(listener, 28)
        (cached as TaskDispatcher).launch(fragment, callback)
    }

    /**
     * Wraps in a fixed order: first the effects from secondary in ascending key order, each
     * receiving the previous result, then the inset wrapper, then the ripple as the outermost
     * layer, so the ripple also covers the inset.
     */
    fun applyEffects(drawable: Drawable): Drawable {
        var result: Drawable = drawable
        for (effect in (secondary as TreeMap<Any, (Drawable) -> Drawable>).values) { result = effect.invoke(result) }
        val config = (primary as DrawableConfig)
        if (config.insetEnabled) { val v = DrawableWrapper(); v.wrapped = result; v.insetValue = config.inset; result = v }
        if (config.rippleEnabled) {
            val color = config.rippleColor
            val rippleColor = config.rippleColorStateList ?: ColorStateList(arrayOf(StateSet.WILD_CARD), intArrayOf(color))
            val radius = config.rippleRadius
            // For a container such as a state-list drawable, the mask is taken from the child
            // currently shown.
            var mask: Drawable = if (result is DrawableContainer) result.current else result
            // The mask is a black copy of the current shape, or a plain black fill otherwise
            if (mask is ShapeDrawable) {
                // newDrawable().mutate() gives a copy with its own state, so painting the mask
                // black does not recolor the content the ripple draws. When there is no constant
                // state, the original drawable itself serves as the mask.
                val constantState = mask.constantState
                if (constantState != null) {
                    val copy = constantState.newDrawable().mutate() as ShapeDrawable
                    mask = copy
                    copy.paint.color = -16777216
                }
            } else if (mask is GradientDrawable) {
                val constantState = mask.constantState
                if (constantState != null) {
                    val copy = constantState.newDrawable().mutate() as GradientDrawable
                    mask = copy
                    copy.setColor(-16777216)
                }
            } else {
                mask = ColorDrawable(-16777216)
            }
            val ripple = RippleDrawable(rippleColor, result, mask)
            val stateClass = DrawableReflection.stateClass
            // The radius is set on the finished ripple, which is then invalidated so it redraws.
            ripple.setRadius(radius)
            ripple.invalidateSelf()
            result = ripple
        }
        return result
    }

    /**
     * Only kind 3 replaces the default text. It prints the three strings, then each certificate
     * list in brackets with every byte array Base64-encoded in quotes, so two lists of one
     * certificate each print as two bracketed groups.
     */
    override fun toString(): String {
        if (builderKind != 3) return super.toString()
        val sb = StringBuilder()
        sb.append("FontRequest {mProviderAuthority: " + (primary as String?) + ", mProviderPackage: " + (secondary as String?) + ", mQuery: " + (source as String?) + ", mCertificates:")
        val certificatesList = extra as List<List<ByteArray>>
        for (i in 0 until certificatesList.size) {
            sb.append(" [")
            val certificate = certificatesList[i]
            for (j in 0 until certificate.size) {
                sb.append(" \"")
                sb.append(Base64.encodeToString(certificate[j], 0))
                sb.append("\"")
            }
            sb.append(" ]")
        }
        sb.append("}")
        sb.append("mCertificatesArray: 0")
        return sb.toString()
    }

    companion object {
        /**
         * getInstance reads this under the class lock; it stays null until assigned.
         */
        @JvmField
        var instance: DrawableBuilder? = null

        @JvmStatic
        fun bind(view: View): DrawableBuilder {
            var id = R.id.drawable_button
            val button = ViewFinder.find(view, R.id.drawable_button) as SCMButton?
            run lookup@{
                if (button != null) {
                    val cardView = view as CardView
                    id = R.id.form_edit_text6
                    val editText = ViewFinder.find(view, R.id.form_edit_text6) as ExSCMEditText?
                    if (editText != null) {
                        id = R.id.header_2
                        val header = ViewFinder.find(view, R.id.header_2)
                        if (header != null) {
                            // Inside the header the missing ID is tracked separately and resolved
                            // with the header's resources. It is action_icon when the icon is
                            // missing and card_text when only the title is.
                            var headerId = R.id.action_icon
                            if (ViewFinder.find(header, R.id.action_icon) as IconTextView? != null) {
                                val headerLayout = header as LinearLayout
                                val titleView = ViewFinder.find(header, R.id.card_text) as SCMTextView?
                                if (titleView != null) {
                                    val headerBinding = ActionHandler(22, headerLayout, titleView)
                                    id = R.id.form_constraint_layout1
                                    // The constraint layout is only checked for presence. If it or
                                    // the recycler view is missing, return@lookup jumps to the
                                    // throw below, with id still naming that view.
                                    if (ViewFinder.find(view, R.id.form_constraint_layout1) as ConstraintLayout? != null) {
                                        id = R.id.recycler_2
                                        val recyclerView = ViewFinder.find(view, R.id.recycler_2) as RecyclerView?
                                        if (recyclerView != null) {
                                            return DrawableBuilder(button, cardView, editText, headerBinding, recyclerView, 11)
                                        }
                                    }
                                    return@lookup
                                }
                                headerId = R.id.card_text
                            }
                            val resourceName = header.resources.getResourceName(headerId)
                            throw NullPointerException("Missing required view with ID: $resourceName")
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        @JvmStatic
        fun loadTopicQueue(prefs: SharedPreferences, serialExecutor: Executor): DrawableBuilder {
            // The deque is locked while it is cleared and refilled, so other code synchronized on
            // it never sees a half-filled queue.
            val result = DrawableBuilder(prefs, serialExecutor)
            synchronized(result.extra as ArrayDeque<*>) {
                (result.extra as ArrayDeque<*>).clear()
                val queueString: String? = (result.source as SharedPreferences).getString(result.primary as String, "")
                // Parsing needs at least one separator. "a,b," splits into a, b and an empty
                // string; the empty one is skipped, so the queue holds a then b. A stored "a" with
                // no separator, or the default "", leaves the queue empty.
                if (!TextUtils.isEmpty(queueString) && queueString!!.contains(result.secondary as CharSequence)) {
                    val queueItems: Array<String> = queueString.split((result.secondary as String).toRegex()).toTypedArray()
                    if (queueItems.isEmpty()) {
                        Log.e("FirebaseMessaging",
                            "Corrupted queue. Please check the queue contents and item separator provided")
                    }
                    val pendingQueueItems: ArrayDeque<Any?> = result.extra as ArrayDeque<Any?>
                    for (item in queueItems) {
                        val pendingItem = item
                        if (!TextUtils.isEmpty(pendingItem)) {
                            pendingQueueItems.add(pendingItem)
                        }
                    }
                }
            }
            return result
        }

        @JvmStatic
        fun getInstance(): DrawableBuilder? {
            // A null instance is logged as an error but still returned, so callers must handle
            // null.
            return synchronized(DrawableBuilder::class.java) {
                if (instance == null) {
                    ApiParsers.logError("b", "Must initialize Valrira engine in Application class first!")
                }
                instance
            }
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater): DrawableBuilder {
            val view = inflater.inflate(R.layout.layout_drawable, null, false)
            var id = R.id.primary_button
            val primaryButton = ViewFinder.find(view, R.id.primary_button) as SCMButton?
            if (primaryButton != null) {
                id = R.id.drawable_scm_button
                if (ViewFinder.find(view, R.id.drawable_scm_button) as SCMButton? != null) {
                    id = R.id.secondary_button
                    val secondaryButton = ViewFinder.find(view, R.id.secondary_button) as SCMButton?
                    if (secondaryButton != null) {
                        id = R.id.drawable_linear_layout
                        if (ViewFinder.find(view, R.id.drawable_linear_layout) as LinearLayout? != null) {
                            id = R.id.message_2
                            val messageView = ViewFinder.find(view, R.id.message_2) as SCMTextView?
                            if (messageView != null) {
                                id = R.id.drawable_icon
                                val iconView = ViewFinder.find(view, R.id.drawable_icon) as IconTextView?
                                if (iconView != null) {
                                    val layout = view as LinearLayout
                                    return DrawableBuilder(layout, primaryButton, secondaryButton, messageView, iconView, 7)
                                }
                            }
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}

/** Reads [json] as a [type] (the stored Valrira permissions). */
private fun Gson.c(type: Class<*>, json: String?): Any? = fromJson(json, type)

/** The scheme of the app's Braintree return URLs (the client's return package name, lower case, without '_'). */
private val BraintreeClient.returnUrlScheme: String
    get() = appPackageName.lowercase(java.util.Locale.ROOT).replace("_", "")

/** Starts the request from the host screen of [fragment]: the screen is handed to [callback]. */
private fun TaskDispatcher.launch(fragment: FragmentHolder, callback: ResultCallback) = callback(fragment.target)
