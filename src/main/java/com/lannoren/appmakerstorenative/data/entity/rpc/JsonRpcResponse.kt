/*
 * Declares JsonRpcResponse as a class with no fields or methods.
 */
package com.lannoren.appmakerstorenative.data.entity.rpc

class JsonRpcResponse
