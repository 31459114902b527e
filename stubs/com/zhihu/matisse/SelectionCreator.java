// Stand-in for Matisse 0.5 (com.zhihu.matisse): the options of one pick; forResult opens the system
// picker (and the camera, when capture is on) for a result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class SelectionCreator {

    // the pick in progress: obtainPathResult reads it back when the result arrives
    static Context context;
    static int maxSelectable = 1;
    static List<Filter> filters = new ArrayList<>();
    static File captureFile;

    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private final List<Filter> ownFilters = new ArrayList<>();
    private boolean capture;
    private CaptureStrategy captureStrategy;
    private int ownMaxSelectable = 1;
    private ImageEngine imageEngine;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** The system picker keeps its own order; the flag is kept for the callers. */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        ownMaxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null");
        }
        ownFilters.add(filter);
        return this;
    }

    /** Grid, orientation and thumbnail options belong to the picker's own screen, which the system draws. */
    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    /**
     * Kept but never called: the system picker draws its own thumbnails, while Matisse loads its
     * grid through it.
     */
    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /**
     * Opens the system picker, not Matisse's own gallery; a camera, if any, is offered beside it
     * in a chooser.
     */
    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) {
            return;
        }
        context = activity.getApplicationContext();
        maxSelectable = ownMaxSelectable;
        filters = new ArrayList<>(ownFilters);
        captureFile = null;

        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, ownMaxSelectable > 1);
        boolean images = true;
        boolean videos = true;
        String[] names = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            images &= type.isImage();
            videos &= type.isVideo();
            names[i++] = type.toString();
        }
        if (images) {
            pick.setType("image/*");
        } else if (videos) {
            pick.setType("video/*");
        } else {
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, names);
        }

        Intent intent = pick;
        Intent camera = capture ? captureIntent(activity) : null;
        if (camera != null) {
            intent = Intent.createChooser(pick, null);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** null when there is no camera app or the FileProvider of the strategy is not declared */
    private Intent captureIntent(Activity activity) {
        // Without a strategy no camera is offered here; Matisse throws instead.
        if (captureStrategy == null) {
            return null;
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (camera.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        try {
            File dir = captureStrategy.isPublic
                    ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null || (!dir.exists() && !dir.mkdirs())) {
                return null;
            }
            String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
            File file = new File(dir, name);
            Uri uri = FileProvider.getUriForFile(activity, captureStrategy.authority, file);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            captureFile = file;
            return camera;
        } catch (Exception e) {
            return null;
        }
    }
}
