/*
 * Presents each ActionRow as a grid. Each row holder wraps the row's action adapter in its own
 * ItemBridgeAdapter and registers as an observer, so a rebuilt adapter is rebound to the grid. The
 * presenter keeps a map from a row's idOffset to a grid position, which putSelectedPosition fills
 * and bind applies. It also holds a search interceptor handed to each grid and an item listener
 * told of grid selections. Bind attaches the selection listener and interceptor, and unbind clears
 * them.
 */
package valtaria.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.uniform.valtaria.views.CategoryGridView;
import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;

import app.helper.DisplayUtil;
import app.shine.view.ItemViewCreator;

public class CategoryRowPresenter extends RowPresenter {

    public OnItemSelectListener itemSelectListener;
    public HashMap<Integer, Integer> selectedPositions;
    public ItemViewCreator searchInterceptor;

    @Override
    public CategoryViewHolder createRowViewHolder(ViewGroup viewGroup) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.category_layout, viewGroup, false);
        CategoryViewHolder vh = new CategoryViewHolder(v);
        // Width is the screen width minus two margins of 60/1920 of it, using integer division: a
        // 1920 px screen gives 1920 - 60 - 60 = 1800, and a 1280 px screen gives 1200.
        vh.view.getLayoutParams().width = DisplayUtil.getScreenWidth(v.getContext())-
                DisplayUtil.getScreenWidth(v.getContext())*60/1920
                -DisplayUtil.getScreenWidth(v.getContext())*60/1920;
        return vh;
    }

    @Override
    public void onUnbindRowViewHolder(RowPresenter.ViewHolder viewHolder) {
        // Clears the holder's hooks before handing over to the base unbind.
        CategoryViewHolder vh = (CategoryViewHolder) viewHolder;
        vh.unbind();
        vh.gridView.setOnChildViewHolderSelectedListener(null);
        super.onUnbindRowViewHolder(viewHolder);
    }

    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder viewHolder, Object item) {
        // The base bind stores the row on the holder, and bind reads it through getRow, so this
        // call must come first.
        super.onBindRowViewHolder(viewHolder, item);
        LogUtils.debug("cdd","CategoryRowPresenter onBindRowViewHolder ",new Object[0]);
        CategoryViewHolder vh = (CategoryViewHolder) viewHolder;
        vh.gridView.setOnChildViewHolderSelectedListener(childSelectedListener);
        vh.bind();
    }
    

    /**
     * Inner class, so bind reads the presenter's current selectedPositions and searchInterceptor.
     */
    public class CategoryViewHolder extends RowPresenter.ViewHolder {
        public ItemBridgeAdapter adapter;
        public final CategoryGridView gridView;

        /**
         * Rows keep only weak references to observers, so this field keeps the observer alive for
         * as long as the holder lives.
         */
        public final ActionRow.ActionRowObserver adapterObserver = createObserver();

        public CategoryViewHolder(View v) {
            super(v);
            gridView = (CategoryGridView) v.findViewById(R.id.first_category);
            gridView.setHorizontalSpacing(10);
            gridView.setVerticalSpacing(20);
            adapter = new ItemBridgeAdapter();
        }


        public void bindAdapter(ObjectAdapter obAdapter)
        {
            adapter.setAdapter(obAdapter);
            gridView.setAdapter(adapter);
        }

        public ActionRow.ActionRowObserver createObserver()
        {
            return new RowObserver();
        }

        public class RowObserver extends ActionRow.ActionRowObserver
        {
            @Override
            public void onActionsChanged(ActionRow actionRow)
            {
                // A holder stays registered with rows it showed earlier, so changes from any row
                // other than the one bound now are ignored.
                if (actionRow == getRow()) {
                    bindAdapter(actionRow.getActionAdapter());
                }
            }
        }

        public void bind(){
            final ActionRow row = (ActionRow) getRow();
            bindAdapter(row.getActionAdapter());
            row.registerObserver(adapterObserver);

            // Positions are keyed by idOffset, which also becomes the grid's tag; a row with no
            // stored entry keeps the grid's current position.
            if(selectedPositions!=null&&selectedPositions.get(row.getIdOffset())!=null){
                gridView.setSelectedPosition(selectedPositions.get(row.getIdOffset()));
            }
            gridView.setFocusInterceptSearchListner(searchInterceptor);
            gridView.setTag(row.getIdOffset());
            // The row with offset 1000 gets the taller px150 height and every other row gets px90;
            // both get the same left margin, which is 60 px on a 1920 px screen.
            if(row.getIdOffset() == 1000){
                gridView.getLayoutParams().height = gridView.getResources().getDimensionPixelSize(R.dimen.px150);
                ((ViewGroup.MarginLayoutParams)gridView.getLayoutParams()).leftMargin=DisplayUtil.getScreenWidth(gridView.getContext())*60/1920;

            }else{
                gridView.getLayoutParams().height = gridView.getResources().getDimensionPixelSize(R.dimen.px90);
                ((ViewGroup.MarginLayoutParams)gridView.getLayoutParams()).leftMargin=DisplayUtil.getScreenWidth(gridView.getContext())*60/1920;
            }
        }

        public void unbind() {
            gridView.setFocusInterceptSearchListner(null);
        }

    }

    /**
     * Shared by every grid of this presenter; the grid is passed on as parent, so a listener can
     * read its tag, the row's idOffset, to tell rows apart.
     */
    public OnChildViewHolderSelectedListener childSelectedListener = new OnChildViewHolderSelectedListener() {


        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            if ( child != null) {
                if(parent !=null)
                {
                    LogUtils.debug("cdd","CategoryRowPresenter onChildSelected "+child.itemView+","+parent+","+CategoryRowPresenter.this,new Object[0]);
                    LogUtils.debug("cdd","CategoryRowPresenter onChildSelected "+parent.isAnimating()+","+parent.isComputingLayout(),new Object[0]);
                    // A selection reported while the grid is computing layout is dropped, not
                    // deferred, so the listener never runs inside a layout pass.
                    if(itemSelectListener!=null&&!parent.isComputingLayout()){
                        itemSelectListener.onItemSelected(parent,child.itemView, position);
                    }
                }
            }
        }
    };

    public void setOnItemSelectListner(OnItemSelectListener listener) {
        this.itemSelectListener= listener;
    }

    /**
     * Takes the position first and then the row's idOffset, which is used as the key; a later call
     * for the same row overwrites the earlier position.
     */
    public void putSelectedPosition(int position,int rowItemId) {
        if(selectedPositions ==null)
        {
            selectedPositions = new HashMap<>();
        }
        selectedPositions.put(rowItemId,position);
    }

    public void setSearchInterceptor(ItemViewCreator creator) {
        this.searchInterceptor = creator;
    }
}
