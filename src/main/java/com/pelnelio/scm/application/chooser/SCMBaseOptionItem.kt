package com.pelnelio.scm.application.chooser

/** A chooser option from its id, title, subtitle and topic (ApiConfig.parseSelectedOption): the plain OptionItemImpl. */
typealias SCMBaseOptionItem = OptionItemImpl
