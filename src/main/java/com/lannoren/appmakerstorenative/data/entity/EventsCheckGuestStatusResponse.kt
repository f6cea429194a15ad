/*
 * Declares EventsCheckGuestStatusResponse and its nested list class; neither has members.
 */
package com.lannoren.appmakerstorenative.data.entity

class EventsCheckGuestStatusResponse {
    class EventsCheckGuestStatusResponseList
}
