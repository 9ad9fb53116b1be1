package graph;

import androidx.collection.ArrayMap;
import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * A directional DAG, Directed Acyclic Graph.
 *
 * This graph manages a list of nodes. Each node can be connected to other nodes via a directional link.
 * Edges between unknown nodes are rejected and cycles are detected while sorting.
 */
public final class DirectedGraph<T> {

    /**
     * Holds emptied adjacency lists so they can be reused instead of reallocated. The pool is
     * created with 10 as its argument.
     */
    public final Pool<ArrayList<T>> pool;
    // Adjacency list for holding the graph connections.
    public final ArrayMap<T, ArrayList<T>> adjacencyMap;
    // Cache for sorted results to avoid reallocation when sorting the same graph multiple times.
    public final ArrayList<T> sortedResult;
    // Allocate a cache for visited state in prevent of repeatedly allocation.
    public final HashSet<T> visitedSet;

    public DirectedGraph() {
        pool = new SimplePool<>(10);
        adjacencyMap = new ArrayMap<>();
        sortedResult = new ArrayList<>();
        visitedSet = new HashSet<>();
    }

    /**
     * Both ends must already be added with addNode, otherwise IllegalArgumentException. Adding the
     * same edge twice stores it twice; sorting still lists the target once.
     */
    public void addEdge(T nodeFrom, T nodeTo) {
        if (!adjacencyMap.containsKey(nodeFrom) || !adjacencyMap.containsKey(nodeTo)) {
            throw new IllegalArgumentException("All nodes must be present in the graph before"
                    + " being added as an edge");
        }
        ArrayList<T> adjacencyList = adjacencyMap.get(nodeFrom);
        // addNode maps a node to null, so its list is only created on its first outgoing edge.
        if (adjacencyList == null) {
            adjacencyList = obtainList();
            adjacencyMap.put(nodeFrom, adjacencyList);
        }
        adjacencyList.add(nodeTo);
    }

    public void addNode(T node) {
        if (!adjacencyMap.containsKey(node)) {
            adjacencyMap.put(node, null);
        }
    }

    /**
     * Lists go back to the pool before the map is cleared, since clearing drops the only
     * references to them.
     */
    public void clear() {
        for (int i = 0, size = adjacencyMap.size(); i < size; i++) {
            ArrayList<T> connectedNodes = adjacencyMap.valueAt(i);
            if (connectedNodes != null) {
                recycleList(connectedNodes);
            }
        }
        adjacencyMap.clear();
    }

    public boolean containsNode(T node) {
        return adjacencyMap.containsKey(node);
    }

    /**
     * Depth-first walk. A node is appended only after every node it points to, so edge targets
     * come before their sources. visited holds the nodes on the current path.
     */
    public final void visit(T node, final ArrayList<T> sortedList, HashSet<T> visited) {
        // If this node has been added to the sorted result, just ignore it.
        if (sortedList.contains(node)) {
            return;
        }
        // Otherwise, if it's been visited now, it indicates there're cycles in the graph.
        if (visited.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visited.add(node);
        final ArrayList<T> connections = adjacencyMap.get(node);
        if (connections != null) {
            for (int i = 0, size = connections.size(); i < size; i++) {
                final T target = connections.get(i);
                visit(target, sortedList, visited);
            }
        }
        // Leaving the path here means a node reached again by a different branch is not mistaken
        // for a cycle.
        visited.remove(node);
        sortedList.add(node);
    }

    public final ArrayList<T> obtainList() {
        final ArrayList<T> result = pool.acquire();
        return result == null ? new ArrayList<>() : result;
    }

    /**
     * Returns the shared sortedResult list, which the next call overwrites. On a cycle it throws,
     * leaving sortedResult partly filled.
     */
    public ArrayList<T> topologicalSort() {
        // Clear the cache before start sorting.
        sortedResult.clear();
        visitedSet.clear();
        for (int i = 0, size = adjacencyMap.size(); i < size; i++) {
            visit(adjacencyMap.keyAt(i), sortedResult, visitedSet);
        }
        return sortedResult;
    }

    public boolean hasIncomingEdge(T node) {
        for (int i = 0, size = adjacencyMap.size(); i < size; i++) {
            final ArrayList<T> connectedNodes = adjacencyMap.valueAt(i);
            if (connectedNodes != null && connectedNodes.contains(node)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cleared before release so a reused list never carries old edges.
     */
    public final void recycleList(ArrayList<T> list) {
        list.clear();
        pool.release(list);
    }
}
