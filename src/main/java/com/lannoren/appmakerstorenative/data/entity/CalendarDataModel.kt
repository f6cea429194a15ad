/*
 * Declares CalendarDataModel with two nested classes; none of the three has members.
 */
package com.lannoren.appmakerstorenative.data.entity

class CalendarDataModel {
    class CalendarData

    class CalendarDataList
}
