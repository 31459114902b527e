/*
 * Runs a search screen. A keyword comes from the input field, the search button or a tapped
 * history entry. Each keyword is first saved to a search history, which is stored as a JSON list
 * under one preference key, and then the commodity list screen opens with that keyword. The
 * history is read again in initData and onRestart, reversed so the newest entry comes first, and
 * placed into historyDataList. That list is the same object the adapter displays, so it is changed
 * in place and then the adapter is notified.
 */
package com.zenrilix.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils
import com.base.BaseActivity
import com.zenrilix.adapter.ZenriLixSearchAdapter
import com.zenrilix.bean.ZenriLixKeyWordBean
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralevo.R
import com.utils.ToastHelper
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_exchange_shop_search.*
import java.util.Objects

class ZenriLixSearchActivity : BaseActivity() {
    companion object {
        /**
         * Each instance sets this to itself in initView. Because it is lateinit, reading it before
         * any instance has run initView throws.
         */
        lateinit var mActivity: WeakReference<ZenriLixSearchActivity>
    }

    /**
     * Created in initHistoryAdapter, which initData calls before the first getHistoryData. Until
     * then the notify calls on it do nothing.
     */
    private var historyAdapter: ZenriLixSearchAdapter? = null
    /**
     * Only the exact value "show" makes the back layout visible and lets it finish the screen. Any
     * other non-empty extra hides the layout.
     */
    private var showBack: String = "show"
    private var keyWord: String = ""
    /**
     * The adapter holds this same list, so it is cleared and refilled rather than reassigned.
     */
    private var historyDataList = ArrayList<ZenriLixKeyWordBean>()
    override fun initView() {
        mActivity = WeakReference(this)
        setTitleLayoutImage(
            rootTopLayout,
            mBaseActivity(),
            R.mipmap.common_title_image_bg
        )
        historyRecyclerView?.initRecyclerView(mBaseActivity(), 0, 4)?.apply {
            isFocusable = false
        }
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            // When showBack is not "show", the layout is already gone and a click does nothing.
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The clear control is visible only while the field holds text.
                if (s.isNotEmpty()) {
                    searchClearLayout?.visibility = View.VISIBLE
                } else {
                    searchClearLayout?.visibility = View.GONE
                }
            }
        })
        searchInput?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled and consumed by returning true. Any other
                // action returns false, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val imm = searchInput.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        Objects.requireNonNull(currentFocus)?.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                    if (searchInput?.let {
                            TextUtils.isEmpty(it.getText())
                        }!!) {
                        // With an empty field, the toast shows the field's own hint text.
                        ToastHelper.shortToast(
                            mBaseActivity(),
                            searchInput?.hint
                        )
                    } else {
                        keyWord = searchInput?.text.toString()
                        toSearchResult(keyWord)
                    }
                    return true
                }
                return false
            }
        })

        searchClearLayout?.setOnClickListener {
            searchInput?.setText("")
        }

        searchBtn?.setOnClickListener {
            // This repeats the editor-action flow, but the toast text is fixed and the keyboard is
            // hidden only when there is text to search.
            if (searchInput?.let {
                    TextUtils.isEmpty(it.getText())
                }!!) {
                ToastHelper.shortToast(
                    mBaseActivity(),
                    "请输入关键字"
                )
            } else {
                val imm = searchInput.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    Objects.requireNonNull(currentFocus)?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                keyWord = searchInput?.text.toString()
                toSearchResult(keyWord)
            }
        }

        clearHistoryLayout?.setOnClickListener {
            cleanHistoryData()
        }
    }

    override fun initData() {
        // A missing or empty extra leaves the field's default in place.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")!!
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("keyWord"))) {
            keyWord = intent.getStringExtra("keyWord")!!
        }

        if ("show" == showBack) {
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }

        // The adapter must be attached before getHistoryData so that its notify call reaches a
        // live adapter.
        initHistoryAdapter()
        getHistoryData()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_exchange_shop_search
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads the history when returning from the results screen, so a keyword saved there
        // shows at the top.
        getHistoryData()
    }

    private fun initHistoryAdapter() {
        historyAdapter = ZenriLixSearchAdapter(historyDataList)
        historyRecyclerView?.adapter = historyAdapter
        historyAdapter?.setOnItemClickListener { _, _, position ->
            toSearchResult(historyDataList[position].word)
        }
    }

    private fun toSearchResult(keyWord: String) {
        // The keyword is saved before navigation, so the history already holds it when onRestart
        // reloads.
        saveHistoryData(keyWord)
        val intent = Intent(mBaseActivity(), ZenriLixCommodityListActivity::class.java)
        intent.putExtra("keyWord", keyWord)
        startActivity(intent)
    }

    private fun getHistoryData() {
        historyDataList.clear()
        var list: ArrayList<ZenriLixKeyWordBean?>? = ArrayList<ZenriLixKeyWordBean?>()
        var data: String? =
            PreferenceUtils.getPrefString(mBaseActivity(), "zenriLixHistorySearchData", "")
        // An empty stored string means no history, and the list stays empty.
        if (!TextUtils.isEmpty(data)) {
            list!!.clear()
            list = Gson().fromJson(
                data,
                object : TypeToken<List<ZenriLixKeyWordBean?>?>() {}.type
            )
        }
        // The stored list is kept oldest-first, so the copy is reversed for display.
        if (list!!.isNotEmpty()) {
            historyDataList.addAll(sortHistoryList(list))
        }
        historyAdapter?.notifyDataSetChanged()
    }

    private fun saveHistoryData(keyWord: String) {
        val history = ZenriLixKeyWordBean()
        history.word = keyWord
        var canSave = true
        var list: ArrayList<ZenriLixKeyWordBean?>? = ArrayList<ZenriLixKeyWordBean?>()
        list!!.clear()
        val data: String? =
            PreferenceUtils.getPrefString(mBaseActivity(), "zenriLixHistorySearchData", "")
        if (!TextUtils.isEmpty(data)) {
            list = Gson().fromJson(
                data,
                object : TypeToken<List<ZenriLixKeyWordBean?>?>() {}.type
            )
        }
        // Duplicates are found by exact text match. For example, with stored [a, b], searching b
        // again leaves [a, b], so b keeps its old place and does not move to the top.
        if (list!!.size > 0) {
            for (data in list) {
                if (TextUtils.equals(data!!.word, history.word)) {
                    canSave = false
                    break
                }
            }
        }
        // A new word is appended at the end. For example, with stored [a, b], searching c stores
        // [a, b, c], which is displayed as [c, b, a]. Empty words are never added.
        if (canSave && !TextUtils.isEmpty(history.word)) {
            list.add(history)
        }
        // The list is written back even when nothing was added.
        PreferenceUtils.setPrefString(
            mBaseActivity(),
            "zenriLixHistorySearchData",
            Gson().toJson(list)
        )
    }

    // Copies the stored list in reverse order so the latest searches come first
    private fun sortHistoryList(list: ArrayList<ZenriLixKeyWordBean?>): ArrayList<ZenriLixKeyWordBean> {
        val dataList = ArrayList<ZenriLixKeyWordBean>()
        dataList.clear()
        Log.i("data===", "===list.size()===" + list.size)
        if (list.isNotEmpty()) {
            // If any element fails to copy, the exception is caught and the entries already copied
            // are returned.
            try {
                for (i in list.size - 1 downTo 0) {
                    val history = ZenriLixKeyWordBean()
                    history.word = list[i]!!.word
                    dataList.add(history)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Log.i("data===", "===dataList.size()===" + dataList.size)
        return dataList
    }

    private fun cleanHistoryData() {
        historyDataList.clear()
        // This writes an empty JSON array rather than an empty string, so the next load parses an
        // empty list.
        PreferenceUtils.setPrefString(
            mBaseActivity(),
            "zenriLixHistorySearchData",
            Gson().toJson(historyDataList)
        )
        historyAdapter?.notifyDataSetChanged()
        ToastHelper.shortToast(
            mBaseActivity(),
            "清除成功！"
        )
    }

}
