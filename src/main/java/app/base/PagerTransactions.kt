package app.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle

/** Caps [fragment] at [state] in this transaction (the pager adapter's page lifecycle change). */
fun FragmentTransaction.j(fragment: Fragment, state: Lifecycle.State): FragmentTransaction =
    setMaxLifecycle(fragment, state)

/** The dashboard pager's page listener taken off ([t]) and put on ([b]). */
fun androidx.viewpager.widget.ViewPager.t(listener: Lazy<androidx.viewpager.widget.ViewPager.OnPageChangeListener>) =
    removeOnPageChangeListener(listener.value)

fun androidx.viewpager.widget.ViewPager.b(listener: Lazy<androidx.viewpager.widget.ViewPager.OnPageChangeListener>) =
    addOnPageChangeListener(listener.value)

/** The popup's plain notices: the dashboard's messages. */
val model.DashboardNotifications.plainNotices get() = messages
