/*
 * Lists the four states that a view model result can report.
 */
package com.lannoren.appmakerstorenative.base

enum class ViewModelStatus {
    SUCCESS,
    FAIL,
    EMPTY_DATA,
    PROGRESS
}
