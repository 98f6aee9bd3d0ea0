/*
 * Phone rule marker: its type getter always returns PHONE, and it holds no other state.
 */
package id.obveza.sheenvalidator.utils.type

import id.obveza.sheenvalidator.utils.ValidationType
import id.obveza.sheenvalidator.utils.ValidationTypeAbstraction

class ValidationPhone : ValidationTypeAbstraction {
    override val type: ValidationType
        get() = ValidationType.PHONE
}
