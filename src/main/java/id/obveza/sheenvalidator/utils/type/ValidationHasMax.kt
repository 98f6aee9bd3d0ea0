/*
 * Rule whose type getter always returns HAS_MAX, carrying an integer max that stays mutable after
 * construction.
 */
package id.obveza.sheenvalidator.utils.type

import id.obveza.sheenvalidator.utils.ValidationType
import id.obveza.sheenvalidator.utils.ValidationTypeAbstraction

class ValidationHasMax(var max: Int) : ValidationTypeAbstraction {
    override val type: ValidationType
        get() = ValidationType.HAS_MAX
}
