/*
 * Email rule marker: its type getter always returns EMAIL, and it holds no other state.
 */
package id.obveza.sheenvalidator.utils.type

import id.obveza.sheenvalidator.utils.ValidationType
import id.obveza.sheenvalidator.utils.ValidationTypeAbstraction

class ValidationEmail : ValidationTypeAbstraction {
    override val type: ValidationType
        get() = ValidationType.EMAIL
}
