package posterwall;

import android.view.View;

/** Told when a poster of a poster wall is clicked. */
public interface PosterClickListener {
    void onPosterClick(View poster);
}
