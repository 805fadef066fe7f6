/*
 * Body returned by the token endpoint, holding the JWT string.
 */
package com.sdk.getidlib.model.entity.jwt

data class JwtResponse(val token: String)
