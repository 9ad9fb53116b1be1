/*
 * Base data binding for an episode list layout. The constructor accepts arrow images, an episode
 * container, total and update texts and two vertical grids. It forwards the binding component,
 * root view and local field count to ViewDataBinding and stores only the RelativeLayout given as
 * root2, as the field root.
 */
package app.detail.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

public abstract class BaseEpisodeListBinding extends ViewDataBinding {
    public final RelativeLayout root;

    public BaseEpisodeListBinding(Object bindingComponent, View root, int localFieldCount, ImageView imgDownArrow, ImageView imgUpArrow, LinearLayout linearEpisodes, RelativeLayout root2, TextView tvTotal, TextView tvUpdate, VerticalGridView vgEpisodes, VerticalGridView vgTabs) {
        super(bindingComponent, root, localFieldCount);
        this.root = root2;
    }
}
