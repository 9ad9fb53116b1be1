/*
 * Maps int keys to values using two parallel arrays kept sorted by key, so lookups binary-search
 * the first size entries. put inserts at the sorted position by shifting later entries right,
 * while append takes a shortcut for keys larger than the current last key. Removed entries hold
 * the DELETED marker while needsGc is set; getOrDefault treats such slots as absent, and size(),
 * keyAt() and valueAt() run gc() first so positional access sees only live entries.
 */
package app.collections;

public class IntObjectMap<E> implements Cloneable {

    // Marker for removed slots; gc() compacts them away.
    public static final Object DELETED = new Object();
    /**
     * While true, DELETED markers may sit among the first size slots, so the positional accessors
     * compact before indexing.
     */
    public boolean needsGc = false;

    /**
     * Only indexes below size are meaningful, and keys there stay in strictly ascending order,
     * which the binary searches depend on.
     */
    public int[] keys;
    public Object[] vals;
    public int size;

    public IntObjectMap() {
        this(10);
    }

    public IntObjectMap(int initialCapacity) {
        // Zero capacity shares the ArrayUtils empty arrays; the first append or put then sees pos
        // >= keys.length (0 >= 0) and allocates real arrays.
        if (initialCapacity == 0) {
            this.keys = ArrayUtils.EMPTY_INTS;
            this.vals = ArrayUtils.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayUtils.idealIntArraySize(initialCapacity);
            this.keys = new int[initialCapacity];
            this.vals = new Object[initialCapacity];
        }
    }

    public void append(int key, E value) {
        // A key not above the current last key would break the sort order if placed at the end, so
        // it goes through put's search-and-shift path instead.
        if (this.size != 0 && key <= this.keys[this.size - 1]) {
            this.put(key, value);
            return;
        } else {
            // Compacting a full array first may free a slot and avoid allocating bigger arrays.
            if (this.needsGc && this.size >= this.keys.length) {
                this.gc();
            }
            int pos = this.size;
            if (pos >= this.keys.length) {
                int n = ArrayUtils.idealIntArraySize(pos + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.vals, 0, nvalues, 0, this.vals.length);
                this.keys = nkeys;
                this.vals = nvalues;
            }
            this.keys[pos] = key;
            this.vals[pos] = value;
            ++this.size;
        }
    }

    public void clear() {
        int n = this.size;
        Object[] values = this.vals;
        // Values are nulled so the map stops holding references to them; keys are left in place
        // because size 0 hides them.
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }
        this.size = 0;
        this.needsGc = false;
    }

    @Override
    public IntObjectMap<E> clone() {
        try {
            IntObjectMap<E> clone = (IntObjectMap) super.clone();
            // The arrays are copied so later writes on the clone do not land in this map's arrays;
            // the stored values themselves are shared by both maps.
            clone.keys = this.keys.clone();
            clone.vals = this.vals.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public final void gc() {
        int n = this.size;
        int newSize = 0;
        int[] keys = this.keys;
        Object[] values = this.vals;
        // Live entries slide forward over DELETED slots, e.g. vals [a, DELETED, b] become [a, b,
        // null] with size 2.
        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != newSize) {
                    keys[newSize] = keys[i];
                    values[newSize] = val;
                    // Drops the duplicate reference left behind by the move.
                    values[i] = null;
                }
                newSize++;
            }
        }
        this.needsGc = false;
        this.size = newSize;
    }

    public E get(int key) {
        return this.getOrDefault(key, null);
    }

    public E getOrDefault(int key, E valueIfKeyNotFound) {
        // A negative result is the bitwise complement of the insertion point, which put recovers
        // with ~i.
        int i = ArrayUtils.binarySearch(this.keys, this.size, key);

        // A found slot holding DELETED counts as missing, so the default is returned.
        return i < 0 || this.vals[i] == DELETED ? valueIfKeyNotFound : (E) this.vals[i];
    }

    public int keyAt(int index) {
        if (this.needsGc) {
            this.gc();
        }
        return keys[index];
    }

    public void put(int key, E value) {
        int i = ArrayUtils.binarySearch(this.keys, this.size, key);

        if (i >= 0) {
            this.vals[i] = value;
        } else {
            i = ~i;
            // A DELETED slot at the insertion point is reused without shifting; e.g. keys [2,5,9]
            // with index 1 deleted, put(4) gives insertion point 1 and writes 4 there, keeping 2 <
            // 4 < 9.
            if (i < size && vals[i] == DELETED) {
                keys[i] = key;
                vals[i] = value;
                return;
            }
            // gc() moves entries, so the insertion point found before it is stale and must be
            // searched for again.
            if (needsGc && size >= keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~ArrayUtils.binarySearch(keys, size, key);
            }
            int pos = this.size;
            if (pos >= this.keys.length) {
                int n = ArrayUtils.idealIntArraySize(pos + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.vals, 0, nvalues, 0, this.vals.length);
                this.keys = nkeys;
                this.vals = nvalues;
            }
            // Entries from i to the end move right by one to open slot i; nothing moves when
            // inserting at the end.
            if (this.size - i != 0) {
                System.arraycopy(this.keys, i, this.keys, i + 1, this.size - i);
                System.arraycopy(this.vals, i, this.vals, i + 1, this.size - i);
            }
            this.keys[i] = key;
            this.vals[i] = value;
            ++this.size;
        }
    }

    public int size() {
        if (needsGc) {
            gc();
        }
        return this.size;
    }

    public E valueAt(int index) {
        if (this.needsGc) {
            this.gc();
        }
        return (E) this.vals[index];
    }

    @Override
    public String toString() {
        // size() compacts first, so the loop below can read the size field and positional
        // accessors directly.
        if (size() <= 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // A map stored inside itself is printed as a label, which avoids endless recursion
            // into this toString.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
