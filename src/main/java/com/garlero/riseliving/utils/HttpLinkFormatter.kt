package com.garlero.riseliving.utils

import kotlin.text.MatchResult

object HttpLinkFormatter : (MatchResult) -> CharSequence {
    override fun invoke(it: MatchResult): CharSequence {
        val link = it.value
        val prefix = if (!link.startsWith("http://") && !link.startsWith("https://")) "http://" else ""
        return "<a href=\"${prefix}${link}\" target=\"_blank\" rel=\"noopener\">${link}</a>"
    }

}
