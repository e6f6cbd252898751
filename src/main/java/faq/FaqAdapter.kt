package faq

import faqdata.FaqRepository

/** The FAQ list over [repository] (SwitchingProvider kind 8). */
class FaqAdapter(val repository: FaqRepository)
