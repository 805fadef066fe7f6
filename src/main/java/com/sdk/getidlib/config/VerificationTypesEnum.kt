/*
 * The checks a flow can run. AppSetupState starts with both enabled.
 */
package com.sdk.getidlib.config

enum class VerificationTypesEnum { FACE_MATCHING, DATA_EXTRACTION }
