package com.garlero.riseliving.ui.common.community.newsfeed

/** The delete choice of the post menu: NewsFeedDetailClickListener4 with classId 0. */
typealias NewsFeedDeleteClickListener = NewsFeedDetailClickListener4
