/*
 * Declares CreateEmailListItemRequest as a class with no fields or methods.
 */
package com.lannoren.appmakerstorenative.data.network.request

class CreateEmailListItemRequest
