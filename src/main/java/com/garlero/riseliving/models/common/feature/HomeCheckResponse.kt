package com.garlero.riseliving.models.common.feature

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.ServiceCategoryData

/** The features (service categories) the signed-in user may use, as the home check answers them. */
class HomeCheckResponse {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: HomeCheckData? = null

    var errorMessage: String? = null

    class HomeCheckData {
        @SerializedName("service_categories")
        @Expose
        var serviceCategories: ArrayList<ServiceCategoryData>? = null
    }
}
