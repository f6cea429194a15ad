/*
 * Declares StampResponse with a nested StampCreate class; neither has any members.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp

class StampResponse {
    class StampCreate
}
