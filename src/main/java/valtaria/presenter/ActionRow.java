/*
 * Leanback row that turns a list of content items into Actions with consecutive ids starting at
 * idOffset and keeps them in an ArrayObjectAdapter driven by an ActionPresenter. buildActions
 * replaces the adapter each time it runs and then notifies the registered observers. The row holds
 * those observers only weakly, and the notification lets a bound view pick up the new adapter.
 */
package valtaria.presenter;

import android.text.TextUtils;
import android.view.View;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.content.ContentItem;

public class ActionRow extends Row {

    public PresenterSelector presenterSelector;
    public ArrayObjectAdapter actionAdapter;
    public ArrayList<WeakReference<ActionRowObserver>> observers;

    public List<ContentItem> actions;
    public int idOffset = 0;

    public ActionRow(List<ContentItem> items,int idOffset,View.OnFocusChangeListener listener) {
        super();
        // The presenter must exist before buildActions, which attaches it to the new adapter; no
        // observer is registered yet, so the notification at the end does nothing here.
        initDefaultPresenter(listener);
        actions=items;
        this.idOffset = idOffset;

        buildActions();
    }

    private void initDefaultPresenter(View.OnFocusChangeListener listener) {
        presenterSelector = new ActionPresenter(listener);
    }

    public ActionRow(HeaderItem headerItem,List<ContentItem> items,int idOffset,View.OnFocusChangeListener listener) {
        this(items,idOffset,listener);
        setHeaderItem(headerItem);
    }

    /**
     * Registers a new ActionRowObserver for listening to changes in available actions.  Observers
     * are held using a weak reference.
     */
    public final void registerObserver(ActionRowObserver observer) {
        // The first registration only creates the list. Later ones prune cleared references while
        // they scan and stop at an identity match, so an observer is listed at most once.
        if (observers == null) {
            observers = new ArrayList<>();
        } else {
            // clear out any null weak references
            for (int i = 0; i < observers.size(); ) {
                if (observers.get(i).get() == null) {
                    observers.remove(i);
                } else {
                    if (observers.get(i).get() == observer) {
                        // don't add the observer if already in the list
                        return;
                    }
                    i++;
                }
            }
        }
        observers.add(new WeakReference<>(observer));
    }

    public ObjectAdapter getActionAdapter() {
        return actionAdapter;
    }

    public int getIdOffset()
    {
        return idOffset;
    }

    /**
     * Base class for listening to {@link ActionRow} changes.
     */
    public static class ActionRowObserver {
        /**
         * Called when Actions are modified.
         */
        public void onActionsChanged(ActionRow row) {
        }
    }

    /**
     * Notifies observers of new or changed actions.
     */
    public final void notifyObservers() {
        if (observers == null) {
            return;
        }
        // The index advances only when nothing was removed, so the entry that shifts into slot i
        // is still checked.
        for (int i = 0; i < observers.size(); ) {
            ActionRowObserver observer = observers.get(i).get();
            if (observer == null) {
                observers.remove(i);
            } else {
                observer.onActionsChanged(this);
                i++;
            }
        }
    }

    /**
     * Constructs and populates an ArrayObjectAdapter with an {@link Action} for each content item.
     */
    public final void buildActions() {
        actionAdapter = new ArrayObjectAdapter();
        int i = 0;

        if (actions != null && !actions.isEmpty()) {
            for (ContentItem action : actions) {
                if(TextUtils.isEmpty(action.getExtra())){
                    // Leanback's Action takes label1 before label2, so the description becomes
                    // label1 and the title becomes label2. Example: offset 2000 with three items
                    // yields ids 2000, 2001 and 2002.
                    actionAdapter.add(new Action(idOffset+i, action.getDescritpion(), action.getTitle(), action.getIcon()));

                }else{
                    // A non-empty extra produces a TitledAction that also carries it.
                    actionAdapter.add(new TitledAction(idOffset+i, action.getDescritpion(),action.getTitle(),action.getIcon(),action.getExtra()));
                }
                i++;
            }
        }
        actionAdapter.setPresenterSelector(presenterSelector);
        notifyObservers();
    }

}
