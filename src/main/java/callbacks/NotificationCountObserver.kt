package callbacks

import androidx.lifecycle.Observer
import app.callbacks.ListResponseObserver

/** Applies the badge counts to the feature grid; ListResponseObserver holds what each id does. */
class NotificationCountObserver(target: Any, id: Int) : Observer<Any?> by ListResponseObserver(target, id)
