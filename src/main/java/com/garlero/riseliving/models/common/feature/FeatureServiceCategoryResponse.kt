package com.garlero.riseliving.models.common.feature

/** The features of the grid, or the error that kept them from loading. */
class FeatureServiceCategoryResponse(
    var featureServiceCategory: ArrayList<FeatureServiceCategory>? = null,
    var errorMessage: String? = null
)
