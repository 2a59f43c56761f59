package com.garlero.riseliving.ui.common.community.newsfeed

/** The edit choice of the post menu: NewsFeedDetailClickListener3 with classId 0. */
typealias NewsFeedEditClickListener = NewsFeedDetailClickListener3
