package inlined

import names.Name
import types.SimpleType

/**
 * How a value class is represented: the names and types of its underlying properties.
 */
abstract class ValueClassRepresentation<out Type : SimpleType> {
    abstract val namesAndTypes: List<Pair<Name, Type>>
}
