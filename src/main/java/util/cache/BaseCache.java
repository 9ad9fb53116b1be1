package util.cache;

import java.util.Map;

/**
 * Insertion-ordered key/value list: each value sits in a Node linked to the one stored before it.
 * Lookups walk the list; MapCache adds a hash index over the same nodes.
 */
public class BaseCache<K, V> {

    public static class Node<K, V> implements Map.Entry<K, V> {
        public final K key;
        public final V value;
        /** The node stored just before this one, or null for the first. */
        public Node<K, V> entry;
        public Node<K, V> next;

        Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    private Node<K, V> start;
    private Node<K, V> end;
    private int size = 0;

    public Node<K, V> findEntry(K key) {
        Node<K, V> node = start;
        while (node != null) {
            if (node.key.equals(key)) {
                break;
            }
            node = node.next;
        }
        return node;
    }

    /** Keeps the first value of a key: returns it and stores nothing when the key is present. */
    public V put(K key, V value) {
        Node<K, V> node = findEntry(key);
        if (node != null) {
            return node.value;
        }
        createNode(key, value);
        return null;
    }

    /** Appends a new node at the end of the list. */
    protected Node<K, V> createNode(K key, V value) {
        Node<K, V> node = new Node<>(key, value);
        size++;
        if (end == null) {
            start = node;
            end = node;
            return node;
        }
        end.next = node;
        node.entry = end;
        end = node;
        return node;
    }

    public V remove(K key) {
        Node<K, V> node = findEntry(key);
        if (node == null) {
            return null;
        }
        size--;
        if (node.entry != null) {
            node.entry.next = node.next;
        } else {
            start = node.next;
        }
        if (node.next != null) {
            node.next.entry = node.entry;
        } else {
            end = node.entry;
        }
        node.next = null;
        node.entry = null;
        return node.value;
    }

    public int size() {
        return size;
    }
}
