/*
 * An empty class, sent as the body when a subscription is created.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.subscriptions.api

class CreateSubsBody
