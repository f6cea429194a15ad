/*
 * Declares EventsAllAttendsResponse as a class with no fields or methods.
 */
package com.lannoren.appmakerstorenative.data.entity

class EventsAllAttendsResponse
