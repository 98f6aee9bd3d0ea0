/*
 * Six rule kinds; each validation class reports exactly one as its type.
 */
package id.obveza.sheenvalidator.utils

enum class ValidationType {
    REQUIRED,
    EMAIL,
    PHONE,
    WEBSITE,
    HAS_MIN,
    HAS_MAX
}
