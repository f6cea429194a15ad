package com.lannoren.appmakerstorenative.data.entity

/**
 * The server's error body; also what some calls return on success.
 */
class ErrorResponse {
    var error: String? = null
}
