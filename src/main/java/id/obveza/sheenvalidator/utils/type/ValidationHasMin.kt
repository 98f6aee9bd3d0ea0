/*
 * Rule whose type getter always returns HAS_MIN, carrying an integer min that stays mutable after
 * construction.
 */
package id.obveza.sheenvalidator.utils.type

import id.obveza.sheenvalidator.utils.ValidationType
import id.obveza.sheenvalidator.utils.ValidationTypeAbstraction

class ValidationHasMin(var min: Int) : ValidationTypeAbstraction {
    override val type: ValidationType
        get() = ValidationType.HAS_MIN
}
