package com.sdk.getidlib.model.app.auth

/**
 * How the host authenticates the flow: an api key (Key) or a JWT it already holds (Token).
 */
interface AuthInterface

/**
 * Key and Token implement AuthInterface, the marker a host passes.
 */
data class Key(val sdkKey: String, val customerId: String? = null) : AuthInterface

data class Token(val jwt: String) : AuthInterface
