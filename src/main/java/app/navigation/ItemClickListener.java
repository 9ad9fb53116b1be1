/*
 * Callback for a clicked AdapterView row, with its view, position and id.
 */
package app.navigation;

import android.view.View;
import android.widget.AdapterView;

public interface ItemClickListener {

  void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
