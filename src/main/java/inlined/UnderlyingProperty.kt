package inlined

import names.Name
import types.SimpleType

/**
 * The single underlying property of a value class, given by its name ([underlyingPropertyName])
 * and its type ([underlyingType]).
 */
class UnderlyingProperty<out Type : SimpleType>(
    /**
     * Name of the underlying property.
     */
    val underlyingPropertyName: Name,
    /**
     * Type of the underlying property.
     */
    val underlyingType: Type
) : ValueClassRepresentation<Type>() {

    /**
     * A new one-element list on each access; this representation always holds exactly one
     * property.
     */
    override val namesAndTypes: List<Pair<Name, Type>>
        get() = listOf(underlyingPropertyName to underlyingType)
}
