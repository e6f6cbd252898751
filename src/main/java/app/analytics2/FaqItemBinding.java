/*
 * Holds four untyped slots (lock, handler, flag, latch) whose contents and meaning depend on which
 * constructor or factory built the instance. The roles are: mapping card network names to a JSON
 * array, checking required device-info fields, caching permission checks, scheduling timeout
 * messages on a main-looper Handler, waiting briefly for an analytics callback, forwarding an
 * authorization result, and inflating layouts into view bindings. In the timeout role, flag holds
 * the current message, latch a pending one, and lock guards cancel and resume. Each method casts
 * the slots to the types its own role stored, so a method called on an instance built for another
 * role fails at the cast.
 */
package app.analytics2;

import com.pelnelio.scm.R;

import payments.AuthorizationCallback;
import payments.CardRequestParams;
import java.util.concurrent.Executor;
import payments.PaymentGateway;
import payments.UpdateRequest;

import valrira.engine.DrawableBuilder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsEventListener;
import app.analytics.AnalyticsLogger;
import app.animation.MessageHub;
import app.animation.MessageTarget;
import app.animation.TimeoutMessage;
import errors.AuthorizationError;
import app.binding.AddressDaoHolder;
import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;
import app.crashreport.Logger;
import app.dispatch.TaskDispatcher;
import payments.ObjectHasher;
import app.messaging.HandlerCallback;
import app.network.NetworkRequestHandler;
import app.network.ClientTask;
import text.StringUtils;
import app.util4.DeviceInfo;
import app.views.ViewFinder;

import com.google.android.material.tabs.TabLayout;
import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMTextView;
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.json.JSONArray;

public final class FaqItemBinding implements AuthorizationCallback, AnalyticsEventListener, AnalyticsLogger {
    /**
     * Created lazily by getInstance in mode 0, which leaves only latch set, to an empty
     * ArrayDeque.
     */
    public static FaqItemBinding defaultInstance;
    /**
     * Created lazily by getMainThreadInstance in mode 10, the timeout-scheduler role.
     */
    public static FaqItemBinding mainThreadInstance;
    public Object lock;
    public Object handler;
    public Object flag;
    public Object latch;

    // Network names are first mapped to numeric codes, then the codes to the allowed-network strings.
    public static JSONArray buildCardNetworks(CardRequestParams params) {
        JSONArray jSONArray = new JSONArray();
        ArrayList arrayList = new ArrayList();
        Iterator it = params.cardNetworks.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            // A null entry in the list throws NullPointerException here.
            str.getClass();
            // Names not matched keep -1 and are skipped by the second switch, so unknown networks
            // are dropped. Repeated names give repeated entries, and input order is kept.
            int i = -1;
            switch (str) {
                case "mastercard":
                    i = 0;
                    break;
                case "elo":
                    i = 1;
                    break;
                case "amex":
                    i = 2;
                    break;
                case "visa":
                    i = 3;
                    break;
                case "discover":
                    i = 4;
                    break;
            }
            switch (i) {
                case 0:
                    arrayList.add(4);
                    break;
                case 1:
                    // ELO gets its own code because it expands into two strings below. For
                    // example, ["visa","elo"] gives codes [5,1001] and then
                    // ["VISA","ELO","ELO_DEBIT"].
                    arrayList.add(1001);
                    break;
                case 2:
                    arrayList.add(1);
                    break;
                case 3:
                    arrayList.add(5);
                    break;
                case 4:
                    arrayList.add(2);
                    break;
            }
        }
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            switch (((Integer) it2.next()).intValue()) {
                case 1:
                    jSONArray.put("AMEX");
                    break;
                case 2:
                    jSONArray.put("DISCOVER");
                    break;
                case 3:
                    jSONArray.put("JCB");
                    break;
                case 4:
                    jSONArray.put("MASTERCARD");
                    break;
                case 5:
                    jSONArray.put("VISA");
                    break;
                case 1001:
                    jSONArray.put("ELO");
                    jSONArray.put("ELO_DEBIT");
                    break;
            }
        }
        return jSONArray;
    }

    /**
     * Both the method and the block lock the class monitor, so concurrent first calls create only
     * one instance.
     */
    public static synchronized FaqItemBinding getInstance() {
        FaqItemBinding faqItemBinding;
        synchronized (FaqItemBinding.class) {
            if (defaultInstance == null) {
                defaultInstance = new FaqItemBinding(0);
            }
            faqItemBinding = defaultInstance;
        }
        return faqItemBinding;
    }

    /**
     * Collects the name of each missing field into str and builds DeviceInfo only when none is
     * missing. The slots hold platform (flag), version (lock), buildVersion (latch) and jailbroken
     * (handler). If flag and handler are both null, the message is "Missing required properties:
     * platform jailbroken".
     */
    public DeviceInfo build() {
        String str;
        // This check assigns str rather than appending to it, so it must run before the others.
        if (((Integer) this.flag) == null) {
            str = " platform";
        } else {
            str = "";
        }
        if (((String) this.lock) == null) {
            str = str + " version";
        }
        if (((String) this.latch) == null) {
            str = StringUtils.append(str, " buildVersion");
        }
        if (((Boolean) this.handler) == null) {
            str = StringUtils.append(str, " jailbroken");
        }
        if (str.isEmpty()) {
            return new DeviceInfo(((Integer) this.flag).intValue(), (String) this.lock, (String) this.latch, (Boolean) this.handler);
        }
        throw new IllegalStateException("Missing required properties:".concat(str));
    }

    /**
     * When the message's target is still referenced, drops its scheduled timeout and posts what=1
     * to the main handler with i as arg1 and the target id as obj. Returns false and posts nothing
     * if the reference has been cleared.
     */
    public boolean dispatchNow(TimeoutMessage timeoutMessage, int i) {
        MessageTarget messageTarget = (MessageTarget) timeoutMessage.targetRef.get();
        if (messageTarget != null) {
            ((Handler) this.handler).removeCallbacksAndMessages(timeoutMessage);
            Handler mainHandler = MessageHub.mainHandler;
            mainHandler.sendMessage(mainHandler.obtainMessage(1, i, 0, messageTarget.id));
            return true;
        }
        return false;
    }

    /**
     * The result is cached in flag after the first call, so later calls skip the check even if
     * given a different Context. checkCallingOrSelfPermission returns 0 (PERMISSION_GRANTED) when
     * the permission is held.
     */
    public boolean hasNetworkStatePermission(Context context) {
        if (((Boolean) this.flag) == null) {
            this.flag = Boolean.valueOf(context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0);
        }
        // Level 3 is Log.DEBUG. The note is logged on every call while the permission is missing.
        if (!((Boolean) this.flag).booleanValue() && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest");
        }
        return ((Boolean) this.flag).booleanValue();
    }

    @Override
    public void onAuthorizationResult(ObjectHasher objectHasher, AuthorizationError authorizationError) {
        // On success, the result is wrapped in an UpdateRequest and run on the executor taken from
        // the DrawableBuilder in latch. Otherwise the error goes to the request handler in lock
        // with a null result.
        if (objectHasher != null) {
            Executor networkTaskExecutor = (Executor) ((DrawableBuilder) this.latch).tertiary;
            UpdateRequest updateRequest = new UpdateRequest(5, this, objectHasher);
            networkTaskExecutor.getClass();
            networkTaskExecutor.execute(new ClientTask(11, networkTaskExecutor, updateRequest));
            return;
        }
        ((NetworkRequestHandler) this.lock).handleBrowserSwitchResult(null, authorizationError);
    }

    @Override
    public void onEventLogged(Bundle bundle, String str) {
        // latch is non-null only while logAnalyticsEvent is waiting. Events logged outside that
        // window are ignored.
        CountDownLatch countDownLatch = (CountDownLatch) this.latch;
        if (countDownLatch == null) {
            return;
        }
        // Only the "_ae" event releases the waiter. Other event names leave the count unchanged.
        if ("_ae".equals(str)) {
            countDownLatch.countDown();
        }
    }

    /**
     * Works the same way as the network-state check, but caches the WAKE_LOCK result in handler.
     */
    public boolean hasWakeLockPermission(Context context) {
        if (((Boolean) this.handler) == null) {
            this.handler = Boolean.valueOf(context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0);
        }
        if (!((Boolean) this.handler).booleanValue() && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest");
        }
        return ((Boolean) this.handler).booleanValue();
    }

    public boolean isCurrent(MessageTarget msgTarget) {
        TimeoutMessage timeoutMessage = (TimeoutMessage) this.flag;
        // Compares by identity: true only when a current message exists and its target is this
        // exact object.
        return (timeoutMessage == null || msgTarget == null || timeoutMessage.targetRef.get() != msgTarget) ? false : true;
    }

    /**
     * Marks the current message cancelled and removes its queued timeout. Calling it again, or for
     * a target that isn't current, does nothing.
     */
    public void cancelIfCurrent(MessageTarget msgTarget) {
        synchronized (this.lock) {
            if (isCurrent(msgTarget)) {
                TimeoutMessage timeoutMessage = (TimeoutMessage) this.flag;
                if (!timeoutMessage.cancelled) {
                    timeoutMessage.cancelled = true;
                    ((Handler) this.handler).removeCallbacksAndMessages(timeoutMessage);
                }
            }
        }
    }

    /**
     * Clears the cancelled mark and schedules the full timeout again. The remaining time is not
     * carried over.
     */
    public void resumeIfCurrent(MessageTarget msgTarget) {
        synchronized (this.lock) {
            if (isCurrent(msgTarget)) {
                TimeoutMessage timeoutMessage = (TimeoutMessage) this.flag;
                if (timeoutMessage.cancelled) {
                    timeoutMessage.cancelled = false;
                    scheduleMessage(timeoutMessage);
                }
            }
        }
    }

    @Override
    public void logAnalyticsEvent(Bundle bundle) {
        synchronized (this.flag) {
            Logger logger = Logger.instance;
            logger.debug("Logging event _ae to Firebase Analytics with params " + bundle);
            // The latch is created before logEvent is called, so a callback that arrives during
            // logEvent still counts down.
            this.latch = new CountDownLatch(1);
            ((TaskDispatcher) this.lock).logEvent(bundle);
            logger.debug("Awaiting app exception callback from Analytics...");
            try {
                // Waits at most 500 of the TimeUnit stored in handler. Either outcome, or an
                // interruption, only logs and then continues.
                if (((CountDownLatch) this.latch).await(500, (TimeUnit) this.handler)) {
                    logger.debug("App exception callback received from Analytics listener.");
                } else {
                    logger.warn("Timeout exceeded while awaiting app exception callback from Analytics listener.", null);
                }
            } catch (InterruptedException unused) {
                Log.e("FirebaseCrashlytics", "Interrupted while awaiting app exception callback from Analytics listener.", null);
            }
            // Clearing the latch makes onEventLogged ignore any late callback.
            this.latch = null;
        }
    }

    /**
     * A timeout of -2 schedules nothing. -1 becomes 1500, zero and other negative values become
     * 2750, and positive values are used as given, all as milliseconds of delay.
     */
    public void scheduleMessage(TimeoutMessage timeoutMessage) {
        int i = timeoutMessage.timeout;
        if (i == -2) {
            return;
        }
        if (i <= 0) {
            if (i == -1) {
                i = 1500;
            } else {
                i = 2750;
            }
        }
        Handler handler = (Handler) this.handler;
        // Removing the earlier posting first keeps at most one pending timeout per message.
        handler.removeCallbacksAndMessages(timeoutMessage);
        handler.sendMessageDelayed(Message.obtain(handler, 0, timeoutMessage), i);
    }

    /**
     * Promotes the pending message in latch to current and posts what=0 with its target id. If the
     * target reference is already cleared, the current slot is emptied and nothing is posted.
     */
    public void flushPending() {
        TimeoutMessage timeoutMessage = (TimeoutMessage) this.latch;
        if (timeoutMessage != null) {
            this.flag = timeoutMessage;
            this.latch = null;
            MessageTarget messageTarget = (MessageTarget) timeoutMessage.targetRef.get();
            if (messageTarget != null) {
                Handler mainHandler = MessageHub.mainHandler;
                mainHandler.sendMessage(mainHandler.obtainMessage(0, messageTarget.id));
            } else {
                this.flag = null;
            }
        }
    }

    /**
     * Payment role: latch supplies the executor, lock receives errors, handler holds the gateway
     * and flag the Context.
     */
    public FaqItemBinding(DrawableBuilder drawableBuilder, NetworkRequestHandler networkRequestHandler, PaymentGateway paymentGateway, Context context) {
        this.latch = drawableBuilder;
        this.lock = networkRequestHandler;
        this.handler = paymentGateway;
        this.flag = context;
    }

    /**
     * Only handler is set, to the given Cipher.
     */
    public FaqItemBinding(Cipher cipher) {
        this.lock = null;
        this.handler = cipher;
        this.flag = null;
        this.latch = null;
    }

    /**
     * i tracks the id being checked, so the exception names the first required child that is
     * missing. The root is inflated without a parent and stored as both root and container.
     */
    public static FaqItemBinding inflateIconRow(LayoutInflater layoutInflater) {
        View inflate = layoutInflater.inflate(R.layout.icon_row, (ViewGroup) null, false);
        LinearLayout linearLayout = (LinearLayout) inflate;
        int i = R.id.button;
        IconTextView iconTextView = (IconTextView) ViewFinder.findView(inflate, R.id.button);
        if (iconTextView != null) {
            i = R.id.title;
            SCMTextView sCMTextView = (SCMTextView) ViewFinder.findView(inflate, R.id.title);
            if (sCMTextView != null) {
                return new FaqItemBinding(linearLayout, linearLayout, iconTextView, sCMTextView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Fails the same way as inflateIconRow if the list or tab layout is missing. The root fills
     * both of the first two slots.
     */
    public static FaqItemBinding inflateTabbedList(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.tab_list_recycler_list, viewGroup, false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) inflate;
        int i = R.id.listView;
        RecyclerView recyclerView = (RecyclerView) ViewFinder.findView(inflate, R.id.listView);
        if (recyclerView != null) {
            i = R.id.tab_list;
            TabLayout tabLayout = (TabLayout) ViewFinder.findView(inflate, R.id.tab_list);
            if (tabLayout != null) {
                return new FaqItemBinding(coordinatorLayout, coordinatorLayout, recyclerView, tabLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * The header and trailer views are wrapped through AddressDaoHolder.bind and bindAlt before
     * being stored. The numeric id is checked like the named ones.
     */
    public static FaqItemBinding inflateFormGroup(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.form_stack_group, viewGroup, false);
        int i = R.id.header;
        View findView = ViewFinder.findView(inflate, R.id.header);
        if (findView != null) {
            AddressDaoHolder bind = AddressDaoHolder.bind(findView);
            i = 2131363296;
            RecyclerView recyclerView = (RecyclerView) ViewFinder.findView(inflate, 2131363296);
            if (recyclerView != null) {
                i = R.id.trailer;
                View findView2 = ViewFinder.findView(inflate, R.id.trailer);
                if (findView2 != null) {
                    AddressDaoHolder bindAlt = AddressDaoHolder.bindAlt(findView2);
                    return new FaqItemBinding((LinearLayout) inflate, bind, recyclerView, bindAlt);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Also requires header_wrapper to be present but does not store it. Otherwise it matches
     * inflateFormGroup, with a ConstraintLayout root.
     */
    public static FaqItemBinding inflateConstrainedForm(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.form_stack_constraint, viewGroup, false);
        int i = R.id.header;
        View findView = ViewFinder.findView(inflate, R.id.header);
        if (findView != null) {
            AddressDaoHolder bind = AddressDaoHolder.bind(findView);
            i = R.id.header_wrapper;
            if (((LinearLayout) ViewFinder.findView(inflate, R.id.header_wrapper)) != null) {
                i = 2131363296;
                RecyclerView recyclerView = (RecyclerView) ViewFinder.findView(inflate, 2131363296);
                if (recyclerView != null) {
                    i = R.id.trailer;
                    View findView2 = ViewFinder.findView(inflate, R.id.trailer);
                    if (findView2 != null) {
                        AddressDaoHolder bindAlt = AddressDaoHolder.bindAlt(findView2);
                        return new FaqItemBinding((ConstraintLayout) inflate, bind, recyclerView, bindAlt);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Stores the second group and both edit texts plus the extra object. The first parameter is
     * not kept.
     */
    public FaqItemBinding(ViewGroup viewGroup, ViewGroup viewGroup2, ExSCMEditText exSCMEditText, ExSCMEditText exSCMEditText2, Object obj) {
        this.lock = viewGroup2;
        this.handler = exSCMEditText;
        this.flag = exSCMEditText2;
        this.latch = obj;
    }

    /**
     * Unlike getInstance, this method takes no lock.
     */
    public static FaqItemBinding getMainThreadInstance() {
        if (mainThreadInstance == null) {
            mainThreadInstance = new FaqItemBinding(10);
        }
        return mainThreadInstance;
    }

    /**
     * Mode 6 fills the slots with empty ArrayMap, SparseArray, ArraySet and ArrayMap. Mode 10 sets
     * the monitor and a main-looper Handler whose callback receives this instance, and leaves flag
     * and latch null, so no message is current or pending. Any other mode sets only latch, to an
     * empty ArrayDeque.
     */
    public FaqItemBinding(int i) {
        if (i != 6) {
            if (i == 10) {
                this.lock = new Object();
                this.handler = new Handler(Looper.getMainLooper(), new HandlerCallback(this, 2));
                return;
            }
            this.lock = null;
            this.handler = null;
            this.flag = null;
            this.latch = new ArrayDeque();
            return;
        }
        this.lock = new ArrayMap();
        this.handler = new SparseArray();
        this.flag = new ArraySet();
        this.latch = new ArrayMap();
    }

    public FaqItemBinding() {
    }

    /**
     * Assigns the slots in order. The inflate factories use this constructor to store the root and
     * child views.
     */
    public FaqItemBinding(Object obj, Object obj2, Object obj3, Object obj4) {
        this.lock = obj;
        this.handler = obj2;
        this.flag = obj3;
        this.latch = obj4;
    }
}
