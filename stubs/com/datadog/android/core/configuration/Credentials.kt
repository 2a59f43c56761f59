// Stand-in for Datadog's Android SDK (v1 API): no Datadog server here; the credentials are only kept.
package com.datadog.android.core.configuration

class Credentials(
    internal val clientToken: String,
    internal val envName: String,
    internal val variant: String,
    internal val rumApplicationId: String?,
    internal val serviceName: String?,
)
