package callbacks

import androidx.lifecycle.Observer
import app.callbacks.ResponseObserver

/** Shows a feature list answer on the feature grid; ResponseObserver holds what each id does. */
class FeatureServiceCategoryResponseObserver(target: Any, id: Int) : Observer<Any?> by ResponseObserver(target, id)
