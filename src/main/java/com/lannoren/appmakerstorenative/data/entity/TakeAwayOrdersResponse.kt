/*
 * Wraps a nullable list of take-away orders, which stays null until set.
 */
package com.lannoren.appmakerstorenative.data.entity

class TakeAwayOrdersResponse {
    var orders: List<TakeAwayOrder>? = null
}
