/*
 * Wraps a matched phone number in a tel anchor, using the matched text as both the target and the
 * label.
 */
package com.garlero.riseliving.utils

import kotlin.text.MatchResult

object TelLinkFormatter : (MatchResult) -> String {
        override fun invoke(it: MatchResult): String {
            val telNo = it.value
            return "<a href=\"tel:${telNo}\" target=\"_blank\" rel=\"noopener\">${telNo}</a>"
    }
}
