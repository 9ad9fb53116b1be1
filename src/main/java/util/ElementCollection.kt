package util

/**
 * The ordered list that scopes.filterNotEmptyScops fills.
 */
class ElementCollection<E> : ArrayList<E>()
