// Stand-in for the VingCard (Seos) lock SDK's key object, which is not in the build.
package vendor.vingcard

import java.util.Date

/** A key card issued by the lock SDK: its card number, end of validity and the SDK's own id. */
class MobileKey(val cardNumber: String?, val endDate: Date?, val externalId: String?)
