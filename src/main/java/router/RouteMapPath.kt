/*
 * Holds the asset path of the route map, which can be changed.
 */
package router

internal object RouteMapPath {
    var path = "therouter/routeMap.json"
}
