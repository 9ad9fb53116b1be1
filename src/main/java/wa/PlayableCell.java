package wa;

import app.recommend2.ExtraDataProvider;
import app.recommend2.LinkInfo;

/**
 * A cell that can show a live channel or category: bound to the floor's extra data for a channel
 * link, released (binding dropped) otherwise.
 */
public interface PlayableCell {
    void bindExtraData(ExtraDataProvider dataProvider, LinkInfo linkInfo);

    void release();
}
