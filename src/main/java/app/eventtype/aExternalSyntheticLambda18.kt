/*
 * Filters and orders scenes by an assortment's id list and posts the result to the assorted-scenes
 * LiveData. It is queued on the disk executor, so postValue carries the result to observers.
 */
package app.eventtype

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.assortment.Assortment
import com.sollarix.core.model.scene.Scene

class aExternalSyntheticLambda18(
        val `f$0`: Assortment?,
        val `f$1`: List<Scene>,
        val `f$2`: SceneViewModel
    ) : Runnable {
        override fun run() {
            val assortment = `f$0`
            val `$result` = `f$2`.assortedScenesLiveData
            if (assortment != null) {
                // Ids are matched as strings, because each scene id is checked with toString
                // against the map's keys.
                val sortedMap = assortment.sortedIds.withIndex().associate { it.value to it.index }
                // Only scenes that belong to the assortment, in the assortment's order
                val sortedScenes = `f$1`
                    .filter { sortedMap.containsKey(it.id.toString()) }
                    .sortedWith(IndexComparator(nullsLast(naturalOrder<Int>()), sortedMap))
                val value = Resource.b(sortedScenes)
                `$result`.postValue(value)
            } else {
                // A missing assortment gives an empty list, not the unfiltered scenes.
                val value = Resource.b(emptyList<Scene>())
                `$result`.postValue(value)
            }
        }
    }
