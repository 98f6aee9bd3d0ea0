package id.obveza.sheenvalidator.utils

/**
 * Implementations carry any extra data, like bounds, as their own properties.
 */
interface ValidationTypeAbstraction {
    /**
     * Get the ValidationType
     */
    val type: ValidationType
}
