package com.sdk.getidlib.model.app.auth

/**
 * Body of the JWT request.
 */
data class TokenResponse(val customerId: String?)
