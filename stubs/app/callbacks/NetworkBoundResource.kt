// Stand-in for the Sollarix smart-home SDK's NetworkBoundResource (the SDK is not served here): the
// LiveData of one resource, whose observers receive each Resource (loading, success or error) that is
// set on it.
package app.callbacks

import androidx.lifecycle.MediatorLiveData
import com.sollarix.core.livedata.api.Resource

abstract class NetworkBoundResource<ResultType, RequestType> : MediatorLiveData<Resource<ResultType>>()
