/*
 * Base data binding for a layout that holds a detail RecyclerView. Its constructor forwards just
 * the binding component, root view and local field count to ViewDataBinding.
 */
package app.detail.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerDetailBinding extends ViewDataBinding {

    public BaseRecyclerDetailBinding(Object bindingComponent, View root, int localFieldCount, RecyclerView recyclerDetail) {
        super(bindingComponent, root, localFieldCount);
    }
}
