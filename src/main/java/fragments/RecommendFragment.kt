package fragments

/**
 * A part of the recommendation scope set that scopes.filterNotEmptyScops collects; [Empty] is the
 * part that holds nothing and is left out.
 */
interface RecommendFragment {
    object Empty : RecommendFragment
}
