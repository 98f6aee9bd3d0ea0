/*
 * Website rule marker: its type getter always returns WEBSITE, and it holds no other state.
 */
package id.obveza.sheenvalidator.utils.type

import id.obveza.sheenvalidator.utils.ValidationType
import id.obveza.sheenvalidator.utils.ValidationTypeAbstraction

class ValidationWebsite : ValidationTypeAbstraction {
    override val type: ValidationType
        get() = ValidationType.WEBSITE
}
