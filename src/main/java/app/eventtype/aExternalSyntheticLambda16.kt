/*
 * Loads an assortment by id on the calling thread and posts the given scenes to the sorted-scenes
 * LiveData, ordered by the assortment's id list when the assortment is found.
 */
package app.eventtype

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.scene.Scene

class aExternalSyntheticLambda16(val `f$0`: SceneViewModel, val `f$1`: Long, val `f$2`: List<Scene>) : Runnable {
    override fun run() {
        val assortment = `f$0`.assortmentDao.getAssortment(`f$1`)
        val scenes = `f$2`
        val `$result` = `f$0`.sortedScenesLiveData
        if (assortment != null) {
            // Maps each id to its position; for example, sortedIds ["7", "3"] gives 7→0 and 3→1.
            val sortedMap = assortment.sortedIds.withIndex().associate { it.value to it.index }
            val sortedScenes = scenes.sortedWith(IndexComparator2(nullsLast(naturalOrder<Int>()), sortedMap))
            `$result`.postValue(Resource.b(sortedScenes))
        } else {
            // With no stored assortment, the scenes are posted in the order given, and nothing is
            // filtered.
            `$result`.postValue(Resource.b(scenes))
        }
    }
}
