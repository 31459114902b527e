package com.bralavik.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.bralavik.activity.SearchResultActivity1;

/**
 * 剪贴板搜索: offers to search for the text the user copied (e.g. a goods title from another app).
 */
public class SearchHelper {

    /**
     * A single instance keeps lastText for the whole process, across screens.
     */
    private static final SearchHelper searchHelper = new SearchHelper();

    /**
     * The text last offered, so that the same copy is not offered on every resume.
     */
    private String lastText = "";

    public static SearchHelper getInstance() {
        return searchHelper;
    }

    /**
     * Shows "search for it?" when the clipboard holds new text; yes opens SearchResultActivity1
     * with it as "name". Returns the text offered, or "" when there is none.
     */
    public String getSearch(final Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null, which is treated like an empty clipboard.
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        // A clip without text, such as a URI only, gives no offer.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        // Trimmed, so whitespace-only copies count as empty and extra spaces do not bring the
        // offer back.
        final String text = clip.getItemAt(0).getText().toString().trim();
        if (TextUtils.isEmpty(text) || text.equals(lastText)) {
            return "";
        }
        // Set before the dialog, so a cancelled offer is not shown again either.
        lastText = text;
        // context must be an Activity with an AppCompat theme, since it shows the dialog and
        // starts the screen.
        new AlertDialog.Builder(context)
                .setTitle("是否搜索该商品？")
                .setMessage(text)
                .setNegativeButton("取消", null)
                .setPositiveButton("搜索", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, SearchResultActivity1.class);
                        intent.putExtra("name", text);
                        context.startActivity(intent);
                    }
                })
                .show();
        return text;
    }
}
