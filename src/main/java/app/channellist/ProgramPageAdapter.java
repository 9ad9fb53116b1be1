/*
 * Keeps a sparse, absolutely indexed list of programs fetched ten to a page and exposes its
 * contiguous loaded stretch as the adapter's items. The list starts as totalCount null
 * placeholders. Each accepted page is recorded, and its programs are written into the list,
 * widening the window startIndex..endIndex. A last page (hasNext 0) trims or pads the list to its
 * exact length. Adapter position p maps to programs[startIndex + p], and the prefetch and canLoad
 * checks use that mapping plus the recorded pages to decide when a neighbouring page should be
 * requested. Pages are accepted only while insertEnabled is set and a parent code has been
 * captured.
 */
package app.channellist;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.utils.LogUtils;

import app.list.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ProgramPageAdapter extends BaseListAdapter<Program> implements ChannelPageInfo {
    /**
     * Gates every insert: while false, pages are neither recorded nor written, and no parent code
     * is captured.
     */
    public boolean insertEnabled = true;
    /**
     * Every accepted page in arrival order; used to map a program back to its page and to skip
     * page indexes already loaded.
     */
    public final List<ProgramPage> pages;
    public int totalCount;
    /**
     * Indexed by absolute program number ((page index - 1) * 10 + offset in page); null marks a
     * slot not yet loaded.
     */
    public final List<Program> programs;
    /**
     * Inclusive absolute bounds of the loaded window, both -1 until the first page is inserted.
     */
    public int startIndex, endIndex;
    public String parentCode;

    private final static String TAG = "ProgramPageAdapter_V2";
    public final Context context;

    public ProgramPageAdapter(Context context, ProgramPage data, int totalCount) {
        super(context, null);
        this.context = context;
        this.totalCount = totalCount;
        startIndex = -1 ;
        endIndex = -1 ;
        // Placeholders must exist before the first insert, since programs.set only writes into
        // slots that are already present.
        programs = new ArrayList<>(totalCount);
        fillPlaceholders();
        pages = new ArrayList<>();
        insertProgramPage(data, false);
        setItems(programs);
    }

    public void insertProgramPage(ProgramPage data, boolean notify) {
        LogUtils.debug(TAG,"==> insertProgram start");
        if (!isValidPage(data)) {
            return;
        }
        // Only the first valid page's parent code is kept; later pages are not compared against
        // it.
        if(TextUtils.isEmpty(parentCode) && insertEnabled)  {
            parentCode = data.getParentCode();
        }
        if (!TextUtils.isEmpty(parentCode) && insertEnabled) {
            pages.add(data);
            // Runs before the write, so a last page has already trimmed or padded the list to its
            // exact length when its programs are placed.
            boolean isDataSizeChanged = adjustSizeToPage(data);
            LogUtils.debug(TAG,"==> insertProgram needNotify: " +notify);
            LogUtils.debug(TAG,"==> insertProgram isDataSizeChanged: "+ isDataSizeChanged + ", PageIndex=" + data.getPageIndex());
            List<Program> data_programs = data.getPrograms();
            int pageIndex = data.getPageIndex();
            // each page holds 10 programs
            int start = (pageIndex - 1) * 10;
            int size = data_programs.size();
            int end = start + size - 1;
            int updateStart = 0;
            int updateStartEnd = start;
            LogUtils.debug(TAG,"==> insertProgram: " + pageIndex + " start = " + start + " end=" + end + " startIndex=" + startIndex
                    + " endIndex=" + endIndex);
            LogUtils.debug(TAG,"==> insertProgram mPrograms.size(): " + programs.size()+" programs size= " + data_programs.size());
            int oldCount = getItemCount();
            // First page: the window becomes the page's own slots. A page wholly before the window
            // is written into the size slots just below startIndex, and a page wholly after it
            // just past endIndex. An overlapping page leaves the bounds alone and is written at
            // its own start. Example: window 0..9 and page 2 with ten programs give start 10 and
            // end 19, so updateStart is 10, the writes go to 10..19 and endIndex becomes 19.
            if(startIndex == -1 || endIndex == -1) {
                startIndex = start;
                endIndex = start + size - 1;
                updateStart = 0;
                updateStartEnd = start;
            } else if(startIndex > end){
                updateStart = 0;
                updateStartEnd = startIndex - size;
                startIndex = startIndex - size;
            } else  if(endIndex < start) {
                // updateStart is an adapter position (relative to startIndex), while
                // updateStartEnd is an absolute index into programs.
                updateStart = endIndex - startIndex + 1;
                updateStartEnd = endIndex + 1;
                endIndex = endIndex + size;
            }
            LogUtils.debug(TAG,"==> insertProgram realStart: " + updateStartEnd + " startIndex=" + startIndex + " endIndex=" + endIndex+ " size=" + size);
            for (int i = 0; i < size; i++) {
                // A write past the list end grows both the list and totalCount by one slot and
                // forces a full refresh for this call.
                if (updateStartEnd + i >= programs.size()) {
                    totalCount = totalCount + 1;
                    programs.add(null);
                    if (!isDataSizeChanged) isDataSizeChanged = true;
                }
                Program p = data_programs.get(i);
                LogUtils.debug(TAG,"==========  program = " + p.getName() + " ==========");
                programs.set(updateStartEnd +  i, p);
            }
            LogUtils.debug(TAG,"<== insertProgram: " + pageIndex + " start = " + start );
            // A size change, or a grown window when asked, forces a full refresh. Otherwise a range
            // is notified only when asked; the constructor passes false because setItems follows.
            if (isDataSizeChanged || (notify && getItemCount() != oldCount)) {
                LogUtils.debug(TAG,"notifyWrapperDataSetChanged realUpdate=" + updateStart + " size=" + size);
                refreshItems();
            } else if (notify) {
                LogUtils.debug(TAG,"notifyWrapperItemRangeInserted realUpdate=" + updateStart + " size=" + size);
                notifyItemsChanged(updateStart, size);
            }
        }

    }

    /**
     * position is an adapter position, shifted by startIndex to an absolute slot. The result is
     * false at the last slot and true when the next slot is still a null placeholder. A slot
     * beyond totalCount - 1 also yields true.
     */
    public boolean canLoadNext(int position) {
        int pos = position + startIndex;
        if (pos == totalCount - 1) {
            return false;
        } else if (pos < (totalCount - 1)) {
            return programs.get(pos + 1) == null;
        }
        return true;
    }

    public boolean isInsertEnabled() {
        return insertEnabled;
    }

    /**
     * False at slot 0 and true when the slot before is still a placeholder. A negative slot yields
     * true.
     */
    public boolean canLoadPrevious(int position) {
        int pos = position + startIndex;
        if (pos == 0) {
            return false;
        } else if (pos > 0) {
            return programs.get(pos - 1) == null;
        }
        return true;
    }

    public final boolean isValidPage(ProgramPage data) {
        return data != null && data.getPageIndex() >= 1 && data.getPrograms() != null;
    }

    /**
     * Asks for the next page once the item sits at offset 3 or later in its page, that page
     * reports hasNext 1, and the next page index is not yet recorded. A position outside the
     * window throws through getItemForPosition.
     */
    public boolean shouldPrefetchNext(final int position) {
        final Program item = getItemForPosition(position);
        ProgramPage belongsToPage = findPageForProgram(item);
        return belongsToPage != null && item != null && indexInPage(item, belongsToPage) % 10 >= 3
                && hasMorePages(belongsToPage)
                && !containsPageIndex(belongsToPage.getPageIndex() + 1);
    }

    /**
     * Mirror of shouldPrefetchNext: the item is at offset 0 to 6 of a page above page 1 whose
     * previous page is not yet recorded.
     */
    public boolean shouldPrefetchPrevious(final int position) {
        final Program item = getItemForPosition(position);
        ProgramPage belongsToPage = findPageForProgram(item);
        return belongsToPage != null && item != null && indexInPage(item, belongsToPage) % 10 <= 6
                && hasPreviousPage(belongsToPage)
                && !containsPageIndex(belongsToPage.getPageIndex() - 1);
    }

    /**
     * Only a last page (hasNext 0) fixes the length, as (pageIndex - 1) * 10 + size. Example: with
     * 30 slots, a page 3 of 4 programs gives 24, so the last 6 slots are removed; a page 4 of 5
     * gives 35 and adds 5 nulls. Returns true only when the length changed.
     */
    public final boolean adjustSizeToPage(ProgramPage data) {
        if(data == null || data.getHasNext() != 0 || !isValidPage(data)) {
            return  false;
        }else {
            int totalCount = (data.getPageIndex() - 1) * 10 + data.getPrograms().size();
            if (totalCount < this.totalCount) {
                for (int i = this.totalCount; i > totalCount; i--) {
                    // Removal runs from the tail, so any loaded programs beyond the new end are
                    // dropped along with the placeholders.
                    programs.remove(i - 1);
                    this.totalCount = this.totalCount - 1;
                }
                return true;
            } else if (totalCount > this.totalCount) {
                for (int i = this.totalCount; i < totalCount; i++) {
                    programs.add(null);
                    this.totalCount = this.totalCount + 1;
                }
                return true;
            }else {
                return  false;
            }
        }
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public int getStartIndex() {
        return startIndex;
    }

    public boolean containsPageIndex(int pageIndex) {
        if(pages == null || pages.isEmpty()) {
            return false;
        }
        for(ProgramPage page : pages) {
            if(page.getPageIndex() == pageIndex) {
                return true;
            }
        }
        return false;
    }

    public void setInsertEnabled(boolean insertEnabled) {
        this.insertEnabled = insertEnabled;
    }


    @Override
    public int getItemCount() {
        // Width of the loaded window, not totalCount; placeholders outside the window are not
        // items.
        int count = 0 ;
        if(startIndex == -1 || endIndex == -1) {
           count =0;
        }else {
            count = endIndex - startIndex + 1;
        }
        LogUtils.debug(TAG, "getItemCount count="+count);
        return count;
    }

    public ProgramPage findPageForProgram(Program item) {
        if (item == null) {
            return null;
        }
        for (ProgramPage page : pages) {
            // contains relies on Program.equals, and the first recorded page holding an equal
            // program wins.
            if (page.getPrograms().contains(item)) {
                return page;
            }
        }
        return null;
    }

    @Override
    public Program getItemForPosition(int position) {
        // Positions at or past the window width, and any position before the first page, throw
        // instead of returning null.
        if (startIndex == -1 || endIndex == -1 || getItemCount() <= position ) {
            throw new RuntimeException("ProgramPageAdapter_V2 invalid position [pos="+position+",startIndex="+startIndex+", endIndex="+endIndex);
        }else if(startIndex + position > endIndex) {
            throw new RuntimeException("ProgramPageAdapter_V2 invalid position [pos="+position+",startIndex="+startIndex+", endIndex="+endIndex);
        }
        return programs.get(startIndex + position);

    }

    public int getPageIndexAt(int position) {
        ProgramPage page = findPageForProgram(getItemForPosition(position));
        // -1 when the item belongs to no recorded page.
        return page != null ? page.getPageIndex() : -1;
    }

    public String getParentCode() {
        return parentCode;
    }

    public final int indexInPage(Program program, ProgramPage pageData) {
        final List<Program> programs = pageData.getPrograms();
        if (programs == null) return -1;
        // -1 when the program is not in the page.
        return programs.indexOf(program);
    }

    public boolean hasMorePages(ProgramPage pageData) {
        // Only hasNext exactly 1 counts as more pages, while adjustSizeToPage treats only 0 as the
        // last page.
        return pageData != null && pageData.getHasNext() == 1;
    }

    public boolean hasPreviousPage(ProgramPage pageData) {
        return pageData != null && pageData.getPageIndex() > 1;
    }

    public final void fillPlaceholders() {
        // Appends, so it must run on an empty list to give exactly totalCount slots.
        for(int i=0;i<totalCount;i++) {
            programs.add(null);
        }
    }


}
