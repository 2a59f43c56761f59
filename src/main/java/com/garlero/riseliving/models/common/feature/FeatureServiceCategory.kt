package com.garlero.riseliving.models.common.feature

import android.os.Bundle

/**
 * One row of the feature grid: a feature the signed-in user may use, its badge count, and the
 * screen it opens (a Fragment class pushed on the features tab, or an Activity class started
 * with an intent).
 */
class FeatureServiceCategory(
    var id: String? = null,
    var name: String? = null,
    var slug: String? = null,
    var icon: String? = null,
    var notificationCount: Int = 0,
    var redirectionClass: String? = null,
    var classLoader: ClassLoader? = null,
    var argument: Bundle? = null
)
