/*
 * Covers three roles picked by interface and kind: a unit-to-guest-access mapping, a Room
 * statement runner and an accessibility delete action for a payment method list. Kind 0 of apply
 * turns a unit resource into BuildingGuestAccessLoader's LiveData directly, with no further
 * mapping step. Any other kind receives an open database, compiles the captured statement's SQL,
 * binds its stored arguments in order and passes the compiled program to the captured function,
 * returning that function's result. perform forwards a delete request for the holder's current
 * item to the adapter's listener.
 */
@file:Suppress("UNCHECKED_CAST")

package app.building

import android.view.View
import androidx.arch.core.util.Function
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.AutoClosingRoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteProgram
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.unit.UnitWithHubs
import com.stripe.android.view.PaymentMethodsAdapter

class BuildingLambda2(val first: Any?, val second: Any?, val kind: Int) :
    Function<Any?, Any?>, AccessibilityViewCommand {

    // kind selects which captured body apply() runs
    override fun apply(input: Any?): Any? {
        when (kind) {
            0 -> {
                val unitResource = input as Resource<*>
                val _guestCodeAccess = first as MutableLiveData<Any?>
                var result: LiveData<*> = _guestCodeAccess
                val repository = second as BuildingRepositoryImpl
                val unitWithHubs = unitResource.data as UnitWithHubs?
                if (unitResource.status == Status.SUCCESS && unitWithHubs != null) {
                    val building = unitWithHubs.unit.building
                    // The loader's own LiveData replaces _guestCodeAccess as the result, so later
                    // values come from the loader, not from the captured MutableLiveData.
                    result = BuildingGuestAccessLoader(repository, building, repository.executorProvider).asLiveData()
                } else if (unitResource.status == Status.ERROR) {
                    _guestCodeAccess.value = Resource.error(
                        unitResource.message, null, unitResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }
                return result
            }
            else -> {
                val database = input as SupportSQLiteDatabase
                val statement = first as AutoClosingRoomOpenHelper.AutoClosingSupportSqliteStatement
                // A fresh statement is compiled on the given database each call, and the bindings
                // recorded on the auto-closing wrapper are replayed onto it.
                val program: SupportSQLiteProgram = database.compileStatement(statement.mSql)
                var i = 0
                // The loop ends only through the return once every stored bind has been applied;
                // e.g. two binds are placed at indexes 1 and 2 before the function runs.
                while (true) {
                    val binds = statement.mBinds
                    if (i >= binds.size) {
                        return (second as Function<Any?, Any?>).apply(program)
                    }
                    // SQLite bind indexes start at 1
                    val index = i + 1
                    val bind = binds[i]
                    // A null slot binds SQL NULL at that position.
                    if (bind == null) {
                        program.bindNull(index)
                    } else if (bind is Long) {
                        program.bindLong(index, bind)
                    } else if (bind is Double) {
                        program.bindDouble(index, bind)
                    } else if (bind is String) {
                        program.bindString(index, bind)
                    } else if (bind is ByteArray) {
                        program.bindBlob(index, bind)
                    }
                    // index equals i + 1, so this moves on to the next slot.
                    i = index
                }
            }
        }
    }

    /**
     * Looks up the payment method at the holder's current binding adapter position; returns true
     * whether or not a listener is set.
     */
    override fun perform(view: View, commandArguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        val adapter = first as PaymentMethodsAdapter
        val holder = second as PaymentMethodsAdapter.ViewHolder.PaymentMethodViewHolder
        val listener = adapter.listener
        if (listener != null) {
            listener.onDeletePaymentMethodAction(adapter.getPaymentMethodAtPosition(holder.bindingAdapterPosition))
        }
        return true
    }
}
