/*
 * Leanback presenter that inflates the layout resource given to its constructor and fills it with
 * the title of a TitledRow. Binding sets text only when the item is a TitledRow and the root view
 * is a TextView; any other item or view is left as it is. Unbinding clears the text so that a
 * recycled view shows nothing stale.
 */
package app.tvui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

public class TextPresenter extends Presenter {

    public int layoutResourceId;

    public TextPresenter(int layoutResourceId) {
        super();

        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (item instanceof TitledRow) {
            View view = viewHolder.view;
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(((TitledRow) item).getTitle());
            }
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        View view = viewHolder.view;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(null);
        }
    }

}
