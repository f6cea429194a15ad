/*
 * An empty class in the subscription history package, with no members.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.subscriptions.subshistory

class Subscription
