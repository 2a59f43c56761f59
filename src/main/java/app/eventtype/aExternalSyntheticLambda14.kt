/*
 * Serves two unrelated callbacks, each reading the two captured values as different types. As a
 * Realm transaction it binds a paragraph question to its text field: it fills the field from the
 * first option and keeps one text-change subscription per field. As a LiveData function it turns
 * an assortment resource into sorted scenes, doing the sorting on the disk executor.
 */
package app.eventtype

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.assortment.Assortment
import com.sollarix.core.model.scene.Scene
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.ui.resident.helper.`GettingImagesWithSelectActivity$$ExternalSyntheticLambda6`
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.ParagraphAnswerBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.`ParagraphAnswerBinders$onBindViewHolder$2$2$1`
import io.reactivex.disposables.Disposable
import io.realm.Realm
import java.util.WeakHashMap

class aExternalSyntheticLambda14(val `f$0`: Any?, val `f$1`: Any?) : Realm.Transaction,
    Function<Resource<Assortment>, LiveData<Resource<List<Scene>>>> {

    private companion object {
        /**
         * Keyed weakly by the EditText, so an entry does not keep a discarded field alive. The map
         * is shared by every instance.
         */
        private val textSubscriptions = WeakHashMap<Any, Disposable>()
    }

    override fun execute(realm: Realm) {
        val questionObj = `f$0` as Questions
        val holder1 = `f$1` as ParagraphAnswerBinders.ViewHolder
        // Disposes any subscription from an earlier bind of the same field, so a reused holder
        // does not keep reporting text to the old question.
        textSubscriptions.remove(holder1.etParagraphQuestion)?.dispose()

        val option = questionObj.options
        // With null or empty options, the old subscription is still removed and no new one is
        // made.
        if (option != null && option.isNotEmpty()) {
            val optionValue = questionObj.options?.get(0)?.value
            if (optionValue != null) {
                holder1.etParagraphQuestion.setText(optionValue)
            }

            // The subscription is made after setText, and it stays stored under the field so the
            // next bind can dispose it.
            textSubscriptions[holder1.etParagraphQuestion] = RxTextView.textChanges(holder1.etParagraphQuestion)
                .subscribe(
                    `GettingImagesWithSelectActivity$$ExternalSyntheticLambda6`(
                        1,
                        `ParagraphAnswerBinders$onBindViewHolder$2$2$1`(questionObj)
                    )
                )
        }
    }

    override fun apply(resource: Resource<Assortment>): LiveData<Resource<List<Scene>>> {
        val `this$0` = `f$0` as SceneViewModel
        val `$result` = `this$0`.assortedScenesLiveData
        val assortment = resource.data
        // An ERROR becomes an error resource with null data. Any other status that is not SUCCESS
        // returns the LiveData with no change.
        if (resource.status != Status.SUCCESS) {
            if (resource.status == Status.ERROR) {
                val value = Resource.a(resource.message, null, resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                `$result`.value = value
            }
            return `$result`
        } else {
            // On success the filtering and sorting run later on the disk executor and arrive
            // through postValue. The LiveData is returned at once, before that result exists.
            `this$0`.appExecutors.diskIO().execute(aExternalSyntheticLambda18(assortment, `f$1` as List<Scene>, `this$0`))
            return `$result`
        }
    }
}
