/*
 * Hosts the efficiency screens in one fragment container. onCreate inflates the container and
 * takes the module id from the KEY_MODULE_ID extra, with EFFICIENCY as the default. Only on a
 * fresh start does it pass that id and the extras to openModule. openModule maps each known id to
 * a fragment, gives it the extras as arguments and places it with FormDataUtils.replaceFragment
 * under a fixed tag. Any other id is handed to UiHelper.startModuleActivity, so a different
 * activity opens it.
 */
package com.pelnelio.scm.module.efficiency.view

import android.os.Bundle
import app.base.BaseActivity
import app.base.ToolbarConfig
import app.databinding.ActivityContainerBinding as ActivityGenericFragmentContainerBinding
import app.callback.DemandResponseFragment
import app.callback.DemandResponseListFragment
import app.callback.EducationalTipsFragment
import app.callback.EfficiencyDetailFragment
import app.callback.EfficiencyFragment
import app.callback.EnergyTipsFragment
import app.callback.SavingTipsFragment
import app.callback.TipDetailFragment
import navigation.ModuleHost
import app.util4.StringResolver
import app.util.FormDataUtils as FragmentUtils
import app.util.UiHelper

/**
 * The Activity for the efficiency feature, managing the opening of various fragments.
 */
class EfficiencyActivity : BaseActivity(), ModuleHost {

    /**
     * Set only in onCreate; getString keeps EFFICIENCY when the extra is absent or null.
     */
    var currentModuleId: String = "EFFICIENCY"

    /**
     * No view model is observed here, so this hook does nothing.
     */
    override fun observeViewModel() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityGenericFragmentContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        intent.extras?.let { bundle ->
            currentModuleId = bundle.getString("com.pelnelio.scm.KEY_MODULE_ID", currentModuleId)
        }
        // On recreation the fragment manager restores the fragment already shown, so opening it
        // again would replace that restored state.
        if (savedInstanceState == null) {
            openModule(intent?.extras, currentModuleId)
        }
    }

    override fun openModule(extras: Bundle?, moduleId: String) {
        val fm = supportFragmentManager
        when (moduleId) {
            "EFFICIENCY" -> {
                val fragment = EfficiencyFragment().apply {
                    // When extras is null the fragment gets no arguments; otherwise it gets the
                    // same Bundle the caller passed.
                    extras?.let { arguments = it }
                }
                // Top-level screens pass false as the fourth argument and the detail screens
                // (WAYS_TO_SAVE_DETAIL, EFFICIENCY_TIP_DETAIL, DR_EVENT_DETAIL) pass true. Some
                // tags differ from their class names, for example WaysToSaveFragment for
                // EnergyTipsFragment, so lookups must use the tag.
                FragmentUtils.replaceFragment(fm, fragment, "EfficiencyFragment", false, true)
            }

            "WAYS_TO_SAVE" -> {
                val fragment = EnergyTipsFragment().apply {
                    extras?.let { arguments = it }
                }
                FragmentUtils.replaceFragment(fm, fragment, "WaysToSaveFragment", false, true)
            }

            "WAYS_TO_SAVE_DETAIL" -> {
                val fragment = EfficiencyDetailFragment().apply {
                    extras?.let { arguments = it }
                }
                FragmentUtils.replaceFragment(fm, fragment, "WaysToSaveDetailFragment", true, true)
            }

            "SAVING_TIPS" -> {
                val fragment = SavingTipsFragment().apply {
                    extras?.let { arguments = it }
                }
                FragmentUtils.replaceFragment(fm, fragment, "SavingTipsFragment", false, true)
            }

            "EDUCATION_TIPS" -> {
                val fragment = EducationalTipsFragment().apply {
                    extras?.let { arguments = it }
                }
                FragmentUtils.replaceFragment(fm, fragment, "EducationalTipsFragment", false, true)
            }

            "EFFICIENCY_TIP_DETAIL" -> {
                val fragment = TipDetailFragment().apply {
                    // Unlike the other cases, this copies extras into a new Bundle, so
                    // TipDetailFragment always has non-null arguments, which are empty when extras
                    // is null.
                    val args = Bundle().apply {
                        extras?.let { putAll(it) }
                    }
                    arguments = args
                }
                FragmentUtils.replaceFragment(fm, fragment, "TipDetailFragment", true, true)
            }

            "DEMAND_RESPONSE" -> {
                val fragment = DemandResponseListFragment().apply {
                    extras?.let { arguments = it }
                }
                FragmentUtils.replaceFragment(fm, fragment, "DREventListFragment", false, true)
            }

            "DR_EVENT_DETAIL" -> {
                val fragment = DemandResponseFragment().apply {
                    extras?.let { arguments = it }
                }
                FragmentUtils.replaceFragment(fm, fragment, "DREventDetailFragment", true, true)
            }

            else -> {
                // Unknown ids leave this activity and go to whichever module activity UiHelper
                // starts for them, with the extras unchanged.
                UiHelper.startModuleActivity(this, moduleId, extras)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getStartupDialog(): ToolbarConfig {
        // The dialog text comes from two string resource ids resolved by StringResolver, and the
        // ToolbarConfig returned is whatever showErrorDialog produces for that text.
        return showErrorDialog(
            StringResolver.resolve(
                2131954536,
                2131954539
            )
        )
    }
}
