/*
 * Holds an optional class, EvenBusType and typed payload, all nullable by default.
 */
package com.elmemex.cleaning.bean

class EventMsg<T> {
    var cls: Class<*>? = null
    var type: EvenBusType? = null
    var data: T? = null
}
