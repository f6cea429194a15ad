/*
 * Declares DeliveryLocation and a nested DeliveryLocationList; neither has any members.
 */
package com.lannoren.appmakerstorenative.data.entity

class DeliveryLocation {
    class DeliveryLocationList
}
