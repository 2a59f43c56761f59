/*
 * Adapts product-list change callbacks into an Rx stream that subscribers read through
 * getObservable.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails;

import com.garlero.riseliving.ui.resident.concierge.vendorDetails.productsList.ProductAdapter;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class SimpleCallbackWrapper {

    public final PublishSubject<RxConnectionEvent> subject = PublishSubject.create();
    public ProductAdapter.ChangeProductsListener getListener() {
        // The arguments are discarded, and each call emits one identical "EVENT_RECEIVED" event,
        // which PublishSubject delivers only to observers subscribed at that moment.
        return (productId, quantity) -> subject.onNext(new RxConnectionEvent("EVENT_RECEIVED", true));
    }

    public Observable<RxConnectionEvent> getObservable() {
        return subject;
    }
}
