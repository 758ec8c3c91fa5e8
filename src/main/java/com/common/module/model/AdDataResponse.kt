package com.common.module.model

/**
 * Gson target of the stored ad data. Every property has a default, so Gson can build it through
 * the no-argument constructor.
 */
data class AdDataResponse(
    val changeStatus: ChangeStatus? = null
)

/**
 * What the status-changed screen shows: store link, logo URL, description, and button text in the
 * form "name##action" or just the action.
 */
data class ChangeStatus(
    val playStoreUrl: String? = null,
    val appLogo: String? = null,
    val description: String? = null,
    val buttonText: String? = null
)
