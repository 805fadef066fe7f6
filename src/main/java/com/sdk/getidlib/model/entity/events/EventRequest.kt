/*
 * Body of a screen-opened report, built by EventsRepository.
 */
package com.sdk.getidlib.model.entity.events

data class EventRequest(val screen: String, val externalId: String?, val configurationName: String)
