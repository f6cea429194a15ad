/*
 * Declares the Retrofit endpoints for take-away subscriptions. They read a product's subscription
 * settings; create, list, update, cancel and pause subscriptions; manage saved cards; and swap the
 * product inside a subscription. Each method returns a Deferred, so callers await the result in a
 * coroutine, and Retrofit needs a call adapter that produces Deferred. The paths start with a
 * slash, so Retrofit resolves them against the host of the base URL and ignores any path segment
 * in it.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.subscriptions.api

import com.lannoren.appmakerstorenative.data.gadget_item.RealmTakeAwayItem
import com.lannoren.appmakerstorenative.gadgets.take_away.subscriptions.subscriptiondetails.multi_card_support.CardModel
import com.lannoren.appmakerstorenative.gadgets.take_away.subscriptions.subshistory.Subscription

import kotlinx.coroutines.Deferred

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface SubsApi {

    /**
     * Both path placeholders are filled from the annotated parameters, which pick the widget and
     * product whose settings are returned.
     */
    @GET("/native/api/v19/apps/YOUR_APP_ID/gadgets/{added-widget-id}/take_away/{productId}/subscription_settings")
    fun getProductSubscriptions(@Path("added-widget-id") addedWidgetId: Long, @Path("productId") productId: Long): Deferred<ProductSubsDetails>

    /**
     * The response stays an untyped map, so callers read its keys themselves.
     */
    @POST("/native/api/v19/apps/YOUR_APP_ID/take_away/subscriptions")
    fun createSubscription(@Body subsParams: CreateSubsBody): Deferred<Map<String, Any>>

    @GET("/native/api/v19/apps/YOUR_APP_ID/take_away/subscriptions")
    fun getExistingSubscriptions(): Deferred<List<Subscription>>

    @GET("/native/api/v19/apps/YOUR_APP_ID/take_away/subscriptions/{id}")
    fun getExistingSubscriptionById(@Path("id")id: Long): Deferred<Subscription>

    /**
     * Uses the same body type as creation. Here the id is a String, while
     * getExistingSubscriptionById takes a Long for the same path segment.
     */
    @PUT("/native/api/v19/apps/YOUR_APP_ID/take_away/subscriptions/{id}")
    fun updateSubscription(@Path("id") id: String, @Body subsParams: CreateSubsBody): Deferred<Map<String, Any>>

    @PUT("/native/api/v19/apps/YOUR_APP_ID/take_away/subscriptions/{id}/cancel")
    fun cancelSubscription(@Path("id") id: String): Deferred<Map<String, Any>>

    @PUT("/native/api/v19/apps/YOUR_APP_ID/take_away/subscriptions/{id}/pause")
    fun pauseSubscription(@Path("id") id: String): Deferred<Map<String, Any>>

    /**
     * The map is sent as a JSON object of string pairs, and the created card is parsed into a
     * CardModel.
     */
    @POST("/native/api/v19/apps/YOUR_APP_ID/take_away/subscriptions/add_card")
    fun addNewUserCard(@Body body: Map<String, String>): Deferred<CardModel>

    @GET("/native/api/v19/apps/YOUR_APP_ID/take_away/subscriptions/cards_list")
    fun getUserCards(): Deferred<List<CardModel>>

    @GET("/native/api/v19/apps/YOUR_APP_ID/take_away/subscriptions/{id}/group_products")
    fun getAvailableProductsToReplace(@Path("id") id: String) : Deferred<List<RealmTakeAwayItem>>

    /**
     * Returns Deferred<Object>, so the response body is parsed without a specific type.
     */
    @PUT("/native/api/v19/apps/YOUR_APP_ID/take_away/subscriptions/{id}/change_product")
    fun replaceProductInSubs(@Path("id") id: String, @Body body: Map<String, String>) : Deferred<Object>

}
