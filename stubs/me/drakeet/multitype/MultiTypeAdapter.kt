// Stands in for the MultiType library's MultiTypeAdapter (me.drakeet:multitype, not served): a RecyclerView
// adapter over mixed items, each class registered with one binder or with several and a linker choosing one.
package me.drakeet.multitype

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class MultiTypeAdapter(var items: List<*> = emptyList<Any>()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The registered binders, in registration order; the view type is the index. */
    class TypePool {
        internal val classes = ArrayList<Class<*>>()
        internal val binders = ArrayList<ItemViewBinder<*, *>>()
        internal val linkers = ArrayList<(Int, Any) -> Int>()
        fun size(): Int = binders.size
        fun getItemViewBinder(index: Int): ItemViewBinder<*, *> = binders[index]
    }

    val typePool = TypePool()

    fun <T> register(clazz: Class<out T>, binder: ItemViewBinder<T, *>) {
        add(clazz, binder) { _, _ -> 0 }
    }

    fun <T> register(clazz: Class<out T>): OneToMany<T> = OneToMany(clazz)

    inner class OneToMany<T>(private val clazz: Class<out T>) {
        private var binders: Array<out ItemViewBinder<T, *>> = emptyArray()

        fun to(vararg binders: ItemViewBinder<T, *>): OneToMany<T> = apply { this.binders = binders }

        /** linker answers the binder class that shows an item. */
        @Suppress("UNCHECKED_CAST")
        fun withClassLinker(linker: (Int, T) -> Class<out ItemViewBinder<T, *>>) {
            val all = binders.toList()
            all.forEach { binder ->
                add(clazz, binder) { position, item -> all.indexOfFirst { it.javaClass == linker(position, item as T) } }
            }
        }
    }

    private fun add(clazz: Class<*>, binder: ItemViewBinder<*, *>, linker: (Int, Any) -> Int) {
        binder.adapter = this
        typePool.classes.add(clazz)
        typePool.binders.add(binder)
        typePool.linkers.add(linker)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position] ?: error("null item at $position")
        // The first registered class the item is an instance of wins, without the library's
        // exact-class match first; a re-registered class keeps its first binder, where the library
        // replaces it.
        val first = typePool.classes.indexOfFirst { it.isInstance(item) }
        require(first >= 0) { "no binder registered for ${item.javaClass.name}" }
        // A linker class matching no binder gives -1, made the first binder here; the library
        // throws.
        return first + maxOf(0, typePool.linkers[first](position, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        typePool.binders[viewType].onCreateViewHolder(LayoutInflater.from(parent.context), parent)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (typePool.binders[holder.itemViewType] as ItemViewBinder<Any, RecyclerView.ViewHolder>)
            .onBindViewHolder(holder, items[position] as Any)
    }
}
