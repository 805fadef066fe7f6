package com.sdk.getidlib.config

/**
 * The parts a flow is made of, by the configuration's component name.
 */
enum class FlowScreens(val component: String) {
    /**
     * component is matched against a configured flow's component name.
     */
    DOCUMENT("document"), SELFIE("selfie"), LIVENESS("liveness"), THANKS("thanks")
}
