package io.solbevel.for_rui_meng

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

/**
 * Shares one ViewModel instance among the parent fragment and its children; throws if this
 * fragment has no parent.
 */
inline fun <reified V : ViewModel> Fragment.createVMByParentFgt(factory: ViewModelProvider.Factory? = null) =
    (parentFragment?.run {
        ViewModelProviders.of(this, factory).get(V::class.java)
    } ?: throw IllegalArgumentException("ParentFgt is null"))


inline fun <reified V : ViewModel> Fragment.createVM(
    isUseAty: Boolean = false,
    factory: ViewModelProvider.Factory? = null
) =
    when (isUseAty) {
        // With isUseAty the ViewModel is scoped to the host activity, so sibling fragments get the
        // same instance; throws when detached.
        true -> activity?.run {
            ViewModelProviders.of(this, factory).get(V::class.java)
        } ?: throw IllegalArgumentException("aty is null")
        else -> ViewModelProviders.of(this, factory).get(V::class.java)
    }


inline fun <reified V : ViewModel> FragmentActivity.createVM(factory: ViewModelProvider.Factory? = null) =
    ViewModelProviders.of(this, factory).get(V::class.java)


/**
 * 直接observe(it !=null)
 */
fun <T> LiveData<T>.observeX(owner: LifecycleOwner, block: (t: T?) -> Unit) =
    observe(owner, Observer {
        // The block only runs for non-null values, so null emissions are dropped even though the
        // block accepts T?.
        it?.apply(block)
    })


fun dealBtnClickLogic(
    ctx: Context?, title: String,
    click_class: String, click_param: String,
    intoSpecialType: (title: String, categoryId: String) -> Unit,
    intoSpecialTag: (title: String, categoryId: String) -> Unit,
    intoDetail: (title: String, articleId: String) -> Unit
) {

    /**
     * 跳转逻辑
     * click_param有三种情况
    itemlist_class加分类信息

itemlist_tag加索引

itemdetail接详情内容

其它就不处理了。
     *
     */
    when (click_class) {


        // 1 系统浏览器
        "systemurl" -> {
            val intent = Intent("android.intent.action.VIEW").apply {
                data = Uri.parse(click_param)
            }
            // With a null ctx nothing is started; a URI no activity can handle makes startActivity
            // throw ActivityNotFoundException.
            ctx?.startActivity(intent)
        }

        "url", "webview" -> {
            Intent("android.intent.action.VIEW").run {
                data = Uri.parse(click_param)
                ctx?.startActivity(this)
            }
        }

        "view" -> {

            when {
                click_param.startsWith("itemlist_class") -> {
                    // Splitting on "#" and dropping trailing empties means "itemlist_class#"
                    // leaves one element, so this[1] throws ArrayIndexOutOfBoundsException; any
                    // text after a second "#" is ignored.
                    click_param.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().run {
                        // itemlist_class#categoryid
                        intoSpecialType.invoke(title, this[1])
                    }
                }

                // Prefixes are tested in order and only the first match runs; a param with none of
                // these prefixes does nothing.
                click_param.startsWith("itemdetail") -> {
                    click_param.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().run {
                        // itemdetail#articleid
                        intoDetail.invoke(title, this[1])
                    }
                }

                click_param.startsWith("itemlist_tag") -> {
                    click_param.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().run {
                        // itemlist_tag#categoryid
                        intoSpecialTag.invoke(title, this[1])
                    }
                }
            }
        }
    }

}
