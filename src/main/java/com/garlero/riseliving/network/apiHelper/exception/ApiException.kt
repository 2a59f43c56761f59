package com.garlero.riseliving.network.apiHelper.exception

import com.garlero.riseliving.models.common.error.ErrorModel

/**
 * The failure carried by Result.Failure when a request made through a coroutine does not succeed.
 */
class ApiException(val errorModel: ErrorModel?) : Exception(errorModel?.msg)
