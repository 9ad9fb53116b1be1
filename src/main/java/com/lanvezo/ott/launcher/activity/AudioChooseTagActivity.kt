/*
 * Shows two horizontal TV lists: audio tags and a page of up to 12 programs, with a next-page
 * button and a tip line. The default program list comes from the "defaultPrograms" extra, and the
 * tag data from "audio_play_list" is handed to AudioChooseTagViewModel. While tags are selected,
 * pages come from viewModel.searchPrograms; otherwise the default list is sliced locally into
 * pages of 12. programAdapter.lastFocusPosition holds the current page index and
 * programAdapter.firstVisiblePosition holds the page count. On back, the page on screen is saved
 * and published through SharedLiveData.
 */
package com.lanvezo.ott.launcher.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.audio.floor.PlaybackState
import app.audio.floor.SharedLiveData
import app.audiotag.AudioChooseTagViewModel
import app.channellist.AudioChooseAdapter
import app.channellist.TagListAdapter
import app.countdown2.ShakeFocusUtil
import app.shine.view.TitleItemDecoration
import databinding.ChooseAudioLayoutBinding
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.search.SearchCondItem
import com.lanvezo.ott.ui.base.BesTVBaseActivity
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils
import com.lanvezo.widget.floor.child.audio.AudioFollowItem
import com.lanvezo.widget.view.ModeLinearLayoutManager
import border.BorderListener
import org.json.JSONArray

/**
 * 音频标签与节目选择页
 */
class AudioChooseTagActivity : BesTVBaseActivity(), View.OnClickListener, View.OnFocusChangeListener {
    private lateinit var viewModel: AudioChooseTagViewModel
    private lateinit var binding: ChooseAudioLayoutBinding
    private lateinit var tagAdapter: TagListAdapter<SearchCondItem>
    private lateinit var programAdapter: AudioChooseAdapter
    /**
     * Full default program list decoded from the intent, kept in intent order; it is only sliced,
     * never replaced.
     */
    private val programs: MutableList<AudioFollowItem> = ArrayList()
    /**
     * The page currently handed to programAdapter (at most 12 items); this is what saveSelection
     * stores.
     */
    private val selectedPrograms: MutableList<AudioFollowItem> = ArrayList()
    /**
     * One instance serves both adapters, so the type of the clicked view's tag decides the action.
     */
    private val tagClickListener = TagClickListener()
    private val keyListener = FocusKeyListener()

    /**
     * A tag click re-runs the search from page 0 using all currently selected tags; a program
     * click opens its detail page.
     */
    inner class TagClickListener : OnItemClickListener {
        override fun onItemClick(view: View?) {
            when (val tag = view?.tag) {
                is SearchCondItem -> {
                    viewModel.saveSelectedTags(tagAdapter.selectedItems)
                    viewModel.searchPrograms(tagAdapter.selectedItems, 0)
                    programAdapter.lastFocusPosition = 0
                }
                is AudioFollowItem -> {
                    openItemDetail(tag)
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?)
    }

    /**
     * Shared by both layout managers; when focus hits a list edge moving left or right, the
     * focused view is shaken, and other directions are ignored.
     */
    internal class FocusKeyListener : BorderListener {
        override fun onEdgeReached(position: Int, direction: Int) {
        }


        /**
         * keyCode is compared against View.FOCUS_* constants and then mapped to the matching D-pad
         * key code for ShakeFocusUtil.
         */
        override fun onBorder(focusView: View?, keyCode: Int) {
            focusView?.let {
                when (keyCode) {
                    View.FOCUS_LEFT -> {
                        ShakeFocusUtil.shakeFocus(it, KeyEvent.KEYCODE_DPAD_LEFT)
                    }

                    View.FOCUS_RIGHT -> {
                        ShakeFocusUtil.shakeFocus(it, KeyEvent.KEYCODE_DPAD_RIGHT)
                    }
                }
            }
        }
    }

    /**
     * Observers are registered before the adapters exist, but LiveData delivers values only once
     * the activity is started, by which time setupRecyclerViews has assigned them.
     */
    private fun observeViewModel() {
        viewModel.tags.observe(this) {
            tagAdapter.setData(it)
            // Both halves of the pair must be non-empty for search mode; otherwise the default
            // list is shown and focus goes to the programs.
            if (it.first.isNotEmpty() && it.second.isNotEmpty()) {
                // Starts a search only if no page is shown yet, so a repeated tags value does not
                // reset the current page.
                if (selectedPrograms.isEmpty()) viewModel.searchPrograms(it.second, 0)
                updateProgramTip(viewModel.totalCount, false)
                requestListFocus(false)
            } else {
                selectedPrograms.clear()
                programAdapter.updateItems(true, programs)
                updateProgramTip(programs.size, true)
                requestListFocus(true)
            }
        }
        viewModel.programs.observe(this) {
            if (!it.isNullOrEmpty()) {
                selectedPrograms.clear()
                // Results are capped to one page of 12 for display.
                selectedPrograms.addAll(it.take(12))
                programAdapter.updateItems(false, selectedPrograms)
                updateProgramTip(viewModel.totalCount, false)
            } else {
                // An empty result with tags selected keeps the current page and only shows a
                // toast; with no tags selected it falls back to the default list.
                if (tagAdapter.selectedItems.isNotEmpty()) Toast.makeText(
                    this,
                    "抱歉，没有更多数据了。",
                    Toast.LENGTH_SHORT
                ).show()
                else {
                    selectedPrograms.clear()
                    programAdapter.updateItems(true, programs)
                    updateProgramTip(programs.size, true)
                }
            }
        }
    }

    /**
     * Prefixes every name with " | ", e.g. ["A","B"] gives " | A | B"; an empty list gives "".
     */
    fun joinSelectedNames(selectedItems: List<SearchCondItem>): String {
        val sb = StringBuilder()
        selectedItems.forEach {
            sb.append(" | ${it.name}")
        }
        return sb.toString()
    }

    /**
     * Must run after setupRecyclerViews and observeViewModel, as called from onCreate.
     */
    private fun readIntentExtras() {
        val programStr = intent.getStringExtra("defaultPrograms")
        if (!programStr.isNullOrEmpty()) {
            // Each element is itself a JSON string decoded into one AudioFollowItem; malformed
            // input makes JSONArray throw JSONException.
            val jArray = JSONArray(programStr)
            for (i in 0 until jArray.length()) {
                val p = jArray.getString(i)
                val program = JsonUtils.ObjFromJson(p, AudioFollowItem::class.java)
                programs.add(program)
            }
        }
        val tagStr = intent.getStringExtra("audio_play_list")
        if (!tagStr.isNullOrEmpty()) viewModel.parsePrograms(tagStr)
        // Passes the tags the view model loads from its saved state to filterTags.
        viewModel.filterTags(viewModel.loadSavedTags())
    }

    private fun setupRecyclerViews() {
        // Integer math left to right: a 1920-wide screen gives 1920*30/1920=30, *2=60, /3=20; a
        // 1280-wide screen gives 20, then 40, then 13.
        val padding = DisplayUtils.getScreenWidth(this) * 30 / 1920 * 2 / 3
        tagAdapter = TagListAdapter()
        programAdapter = AudioChooseAdapter()
        val tagRv = binding.tagList
        val tlm = ModeLinearLayoutManager(tagRv.context, androidx.recyclerview.widget.RecyclerView.HORIZONTAL, false)
        tlm.focusListener = keyListener
        tagRv.setLayoutManager(tlm)
        // The lists themselves are not focusable, so focus lands on their item views.
        tagRv.setFocusable(false)
        tagRv.setCenterFocus(true)
        tagRv.setAdapter(tagAdapter)
        tagRv.addItemDecoration(TitleItemDecoration(padding, 0))

        val programRv = binding.programList
        val plm =
            ModeLinearLayoutManager(programRv.context, androidx.recyclerview.widget.RecyclerView.HORIZONTAL, false)
        plm.focusListener = keyListener
        programRv.setLayoutManager(plm)
        programRv.setFocusable(false)
        programRv.setCenterFocus(true)
        programRv.setAdapter(programAdapter)
        programRv.addItemDecoration(TitleItemDecoration(padding, 0))
        tagAdapter.setItemClickCallback(tagClickListener)
        tagAdapter.setOnFocusChangeListener(this)
        programAdapter.setItemClickCallback(tagClickListener)
        programAdapter.setOnFocusChangeListener(this)
        binding.nextPageButton.setOnClickListener(this)
        binding.nextPageButton.setBackgroundDrawable(
            ImageUtils.getTintedDrawable(R.drawable.audio_rectangle_selector)
        )
    }

    /**
     * Opens the detail screen through an implicit intent action, passing the item's category, type
     * and code.
     */
    private fun openItemDetail(albumItem: AudioFollowItem) {
        val intent = Intent()
        intent.putExtra("CategoryCode", albumItem.categoryCode)
        intent.putExtra("ItemType", albumItem.episodeType)
        intent.putExtra("ItemCode", albumItem.itemCode)
        intent.action = "com.lanvezo.online.detail"
        uiutils.startActivitySafely(this, intent)
    }

    private fun updateProgramTip(totalCount: Int, isTagEnable: Boolean) {
        // Computes the page count as ceil(totalCount/12): 25 gives 2 plus 1 = 3, 24 gives 2, and 0
        // gives 0. onClick uses it to wrap back to page 0.
        val max = totalCount % 12
        var lastPage = totalCount / 12
        programAdapter.firstVisiblePosition = if (max == 0) lastPage else ++lastPage
        binding.tipText.text =
            String.format(
                resources.getString(R.string.audio_choose_program_tip),
                if (isTagEnable) "" else joinSelectedNames(tagAdapter.selectedItems)
            )
    }

    /**
     * Saves before super.onBackPressed so the selection is published before the activity finishes.
     */
    override fun onBackPressed() {
        saveSelection()
        super.onBackPressed()
    }

    private fun saveSelection() {
        viewModel.saveAudioPrograms(selectedPrograms)
        // Publishes the shown page as a JSON array wrapped in PlaybackState to the shared
        // singleton.
        SharedLiveData.instance.value =
            PlaybackState(JsonUtils.ObjToJsonArray(selectedPrograms))
    }

    /**
     * Both branches advance one page and wrap to 0 past the last page. With 3 pages and current
     * page 2, selectPage is 3, so pageIndex becomes 0.
     */
    override fun onClick(view: View?) {
        view?.takeIf { it == binding.nextPageButton }?.let { v ->
            if (programAdapter.enabled) {
                //话题模式
                val selectPage = programAdapter.lastFocusPosition + 1
                val pageIndex = (if (selectPage >= programAdapter.firstVisiblePosition) 0 else selectPage)
                // Wrapping back to page 0 when everything fits on one page means there is nothing
                // new to show, so the method only shows a toast.
                if (pageIndex == 0 && viewModel.totalCount <= 12) {
                    Toast.makeText(this, "抱歉，没有更多数据了。", Toast.LENGTH_SHORT).show()
                    return
                }
                viewModel.searchPrograms(tagAdapter.selectedItems, pageIndex)
                programAdapter.lastFocusPosition = pageIndex
            } else {
                //默认节目分页
                val selectPage = programAdapter.lastFocusPosition + 1
                val pageIndex = (if (selectPage >= programAdapter.firstVisiblePosition) 0 else selectPage)
                val itemSize = programs.size
                // The last page takes the remainder. For 30 items, page 2 has 36 > 30, so 30 % 12
                // = 6 and the slice is 24 until 30. With 24 items, page 1 still gets a full 12.
                val perPageCount = if ((pageIndex + 1) * 12 <= itemSize) 12 else (itemSize) % 12
                // With no default items the page count is 0, so pageIndex is 0 and this toast
                // returns before any slicing.
                if (pageIndex == 0 && itemSize <= 12) {
                    Toast.makeText(this, "抱歉，没有更多数据了。", Toast.LENGTH_SHORT).show()
                    return
                }
                selectedPrograms.clear()
                selectedPrograms.addAll(
                    programs.slice(pageIndex * 12 until (pageIndex * 12 + perPageCount))
                )
                programAdapter.updateItems(true, selectedPrograms)
                programAdapter.lastFocusPosition = pageIndex
                binding.tipText.text =
                    String.format(
                        resources.getString(R.string.audio_choose_program_tip),
                        ""
                    )
            }
        }
    }

    /**
     * Layout and view model are needed by observeViewModel; the adapters must exist before any
     * LiveData delivery; intent data is read last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.choose_audio_layout
        )
        viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AudioChooseTagViewModel::class.java)
        observeViewModel()
        setupRecyclerViews()
        readIntentExtras()
    }

    /**
     * Only logs the view that gained or lost focus.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        LogUtils.debug("cdd", "onfocuschange====$view")
    }

    /**
     * false focuses the first tag and true the first program. If the target list has no children
     * yet, a one-shot layout listener retries after layout and then removes itself.
     */
    private fun requestListFocus(isTagEnable: Boolean) {
        if (!isTagEnable && binding.tagList.childCount > 0) {
            binding.tagList.getChildAt(0).requestFocus()
            return
        }
        if (isTagEnable && binding.programList.childCount > 0) {
            binding.programList.getChildAt(0).requestFocus()
            return
        }
        // Lists are not laid out yet: retry once the first layout pass is done
        if (isTagEnable) {
            binding.programList.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // If the list still has no children, this retry registers another listener.
                    requestListFocus(true)
                    binding.programList
                        .removeOnLayoutChangeListener(this)
                }
            })
        } else
            binding.tagList.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    requestListFocus(false)
                    binding.tagList
                        .removeOnLayoutChangeListener(this)
                }
            })
    }
}
