/*
 * An ArrayList that notifies each registered ListChange in listChanges after a successful add,
 * remove, addAll or removeAll, and before clear empties it. Setting isComplete to true fires
 * onComplete on each listener. The default ListChange methods route into onChange and onSizeSmall,
 * so an implementer can override just those two.
 */
package com.elmemex.cleaning.utils

import kotlin.properties.Delegates

class MyArrayList<T>: ArrayList<T>() {
    val listChanges: HashSet<ListChange<T>> by lazy { HashSet<ListChange<T>>() }

    /**
     * The handler runs on every assignment, so setting true again while already true fires
     * onComplete again.
     */
    var isComplete by Delegates.observable(false) { _, _, newValue ->
        if (newValue) listChanges.forEach { it.onComplete() }
    }

    val buffer: ArrayList<T> by lazy { ArrayList<T>() }

    override fun add(element: T): Boolean {
        val result = super.add(element)
        // Listeners are skipped when super reports no change, for example removing an absent
        // element.
        if (result) listChanges.forEach { it.onAdd(element) }
        return result
    }

    override fun remove(element: T): Boolean {
        val result = super.remove(element)
        if (result) {
            listChanges.forEach { it.onRemove(element) }
        }
        return result
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val result = super.addAll(elements)
        if (result) listChanges.forEach { it.onAddAll(elements) }
        return result
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        val result = super.removeAll(elements)
        if (result) listChanges.forEach { it.onRemoveAll(elements) }
        return result
    }

    override fun clear() {
        // Listeners run while the old contents are still present, and they run even if the list is
        // already empty.
        listChanges.forEach { it.onClear() }
        super.clear()
    }

    interface ListChange<T> {
        fun onAdd(element: T) {
            onChange()
        }
        fun onAddAll(elements: Collection<T>){
            onChange()
        }
        fun onRemove(element: T) {
            onChange()
            onSizeSmall()
        }
        fun onRemoveAll(elements: Collection<T>){
            onChange()
            onSizeSmall()
        }
        /**
         * onSizeSmall fires before onChange here, the reverse of the removal callbacks.
         */
        fun onClear() {
            onSizeSmall()
            onChange()
        }
        fun onChange() {}
        fun onSizeSmall() {}
        fun onComplete() {}
    }

}
