/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime is not served here).
 * DataBindingComponent is normally generated per app; this app declares no binding adapters that need
 * a component, so it is an empty marker interface.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
