/*
 * Keeps cache nodes in a HashMap keyed by cache key, layered on BaseCache. put never overwrites:
 * an existing key keeps its node and returns the stored value, while a new key gets a node from
 * createNode and returns null. remove lets BaseCache act first and then drops the map entry.
 */
package util.cache;

import java.util.HashMap;
import java.util.Map;

public class MapCache<K, V> extends BaseCache<K, V> {

    public HashMap<K, Node<K, V>> entries = new HashMap<>();

    @Override
    public Node<K, V> findEntry(K key) {
        return entries.get(key);
    }

    public boolean contains(K key) {
        return entries.containsKey(key);
    }

    @Override
    public V put(K key, V value) {
        Node<K, V> node = findEntry(key);
        if (node != null) {
            return node.value;
        } else {
            entries.put(key, createNode(key, value));
            return null;
        }
    }

    @Override
    public V remove(K key) {
        V value = super.remove(key);
        entries.remove(key);
        return value;
    }

    public Map.Entry<K, V> getEntry(K key) {
        // Returns null for an absent key; for a present key it returns the entry held by that
        // key's node.
        if (contains(key)) {
            Node<K, V> node = entries.get(key);
            return node.entry;
        }
        return null;
    }
}
