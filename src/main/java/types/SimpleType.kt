package types

/**
 * A non-nullable-or-nullable simple (non-flexible) type, as held by value class representations.
 */
interface SimpleType
