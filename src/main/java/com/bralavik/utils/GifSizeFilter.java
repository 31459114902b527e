package com.bralavik.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * 选图过滤: refuses a GIF smaller than minWidth x minHeight or bigger than maxSize bytes.
 */
public class GifSizeFilter extends Filter {

    private final int mMinWidth;
    private final int mMinHeight;
    private final int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constrainTypes() {
        // Only GIFs reach filter; other types pass untouched.
        Set<MimeType> types = new HashSet<>();
        types.add(MimeType.GIF);
        return types;
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // needFiltering is false for types outside constrainTypes, so they are accepted.
        if (!needFiltering(context, item)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The stream is closed by try-with-resources even when decoding fails.
        try (InputStream in = context.getContentResolver().openInputStream(item.getContentUri())) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the file could not be read, outWidth stays 0 or -1, so any positive minimum rejects
        // it.
        if (options.outWidth < mMinWidth || options.outHeight < mMinHeight || item.size > mMaxSize) {
            // With Filter.K of 1024, a limit of 5*1024*1024 bytes shows as 5M, and the division
            // truncates.
            return new IncapableCause(IncapableCause.DIALOG, "GIF图片需大于" + mMinWidth + "x" + mMinHeight
                    + "且不超过" + (mMaxSize / Filter.K / Filter.K) + "M");
        }
        return null;
    }
}
