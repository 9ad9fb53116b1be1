/*
 * Contract for looking up category and channel data by code, and for registering the cell view
 * handler that displays each code.
 */
package app.recommend2;

import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.widget.cell.JxCellViewHandler;

public interface ExtraDataProvider {
    JxCategory getCategory(String code);

    void addCategoryCell(String code, JxCellViewHandler cellViewHandler);

    void addChannelCell(String code, JxCellViewHandler cellViewHandler);

    JxChannel getChannel(String code);
}
