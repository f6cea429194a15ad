package com.lannoren.appmakerstorenative.base

/**
 * What a view model posts: the state of a load and, on success, its data.
 */
class ViewModelResult<T>(val status: ViewModelStatus, val result: T? = null)
