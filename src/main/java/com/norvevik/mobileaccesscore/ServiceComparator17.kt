/*
 * Orders cameras by ascending id: ids 3 and 7 compare to -4, so camera 3 sorts first.
 */
package com.norvevik.mobileaccesscore

import java.util.Comparator

internal class ServiceComparator17 : Comparator<OpenpathCamera> {
    override fun compare(openpathCamera: OpenpathCamera, openpathCamera2: OpenpathCamera): Int {
        return openpathCamera.id - openpathCamera2.id
    }
}
