/*
 * Declares RealmInformationItem as a class with no fields or methods.
 */
package com.lannoren.appmakerstorenative.data.gadget_item

class RealmInformationItem
