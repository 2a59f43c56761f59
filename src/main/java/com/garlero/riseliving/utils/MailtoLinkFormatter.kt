/*
 * Wraps a matched email address in a mailto anchor that opens in a new tab.
 */
package com.garlero.riseliving.utils

import kotlin.text.MatchResult

object MailtoLinkFormatter : (MatchResult) -> CharSequence {
    override fun invoke(it: MatchResult): CharSequence {
        val email = it.value
        return "<a href=\"mailto:${email}\" target=\"_blank\" rel=\"noopener\">${email}</a>"
    }
}
