package com.sellarel.doctor.upload;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.sellarel.cloud.upload.EventUpload;
import com.sellarel.cloud.upload.UploadManager;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.util.FileNameUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the album for a host fragment, and uploads it
 * for one patient of one team. The upload runs in UploadManager, which posts an EventUpload when it
 * ends; {@link #isCurrentUpload(EventUpload, String)} tells whether an event belongs to the photo
 * started here last.
 * <p>
 * The camera and album results come back to a small fragment the uploader adds to the host, so
 * the host needs no onActivityResult code. The camera writes into the app's cache through the
 * FileProvider "&lt;package&gt;.fileprovider" (paths in res/xml/upload_paths.xml).
 */
public class ImageUploader {

    private static final String TAG = "ImageUploader";
    private static final String RESULT_FRAGMENT_TAG = "ImageUploader.result";
    static final int REQUEST_CAMERA = 0x51;
    static final int REQUEST_ALBUM = 0x52;
    /** EventUpload.uploadState of a finished upload. */
    private static final int STATE_DONE = 2;

    private final Account account;
    private final int patientId;
    private final int serviceId;

    /** Name of the photo being taken, and of the file started last. */
    private String pendingName;
    private File pendingFile;
    private String currentName;

    public ImageUploader(Account account, int patientId, int serviceId) {
        this.account = account;
        this.patientId = patientId;
        this.serviceId = serviceId;
    }

    /**
     * Opens the camera; the photo is uploaded under fileName.
     */
    public void takePicture(Fragment host, String fileName) {
        Context context = host.getContext();
        if (context == null) return;
        File file = newCacheFile(context, fileName);
        if (file == null) return;
        pendingName = fileName;
        pendingFile = file;
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        launch(host, intent, REQUEST_CAMERA);
    }

    /**
     * Opens the album; the chosen picture is uploaded under a new file name for this patient.
     */
    public void pickFromAlbum(Fragment host) {
        pendingName = FileNameUtil.buildFileName(patientId, "image", "album", "jpg");
        pendingFile = null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        launch(host, intent, REQUEST_ALBUM);
    }

    /**
     * True when the event reports the finished upload of the given file, or of the file this
     * uploader started last.
     */
    public boolean isCurrentUpload(EventUpload upload, String fileName) {
        if (upload == null || upload.uploadState != STATE_DONE) {
            return false;
        }
        return (fileName != null && TextUtils.equals(upload.fileName, fileName))
                || (currentName != null && TextUtils.equals(upload.fileName, currentName));
    }

    /**
     * For a host that forwards its onActivityResult: a camera or album result that reached the
     * host is taken like one that reached the uploader's own result fragment (the usual way). The
     * photo keeps the name given to takePicture, or the album name chosen here; imagePath and
     * imageName are not needed for that.
     */
    public void onActivityResult(Fragment host, int requestCode, int resultCode, Intent data,
                                 String imagePath, String imageName) {
        if (host.getContext() != null && (requestCode == REQUEST_CAMERA || requestCode == REQUEST_ALBUM)) {
            onResult(host.getContext(), requestCode, resultCode, data);
        }
    }

    private void launch(Fragment host, Intent intent, int requestCode) {
        FragmentManager fm = host.getChildFragmentManager();
        ResultFragment receiver = (ResultFragment) fm.findFragmentByTag(RESULT_FRAGMENT_TAG);
        if (receiver == null) {
            receiver = new ResultFragment();
            fm.beginTransaction().add(receiver, RESULT_FRAGMENT_TAG).commitNow();
        }
        receiver.uploader = this;
        try {
            receiver.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(host.getContext(), "没有可用的拍照或相册应用");
        }
    }

    void onResult(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || pendingName == null) {
            return;
        }
        File file = null;
        if (requestCode == REQUEST_CAMERA) {
            file = pendingFile;
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            file = copyToCache(context, data.getData(), pendingName);
        }
        if (file == null || !file.exists() || file.length() == 0) {
            return;
        }
        upload(file, pendingName);
        pendingFile = null;
    }

    private void upload(File file, String fileName) {
        currentName = fileName;
        UploadEntity item = new UploadEntity();
        item.setBelongAccount(account);
        item.setLocalFilePath(file.getAbsolutePath());
        item.setLocalRecordId(-1L);
        item.setServiceId(serviceId);
        item.setPatientId(patientId);
        item.setFileName(fileName);
        item.setState(-1);
        item.invalidate();
        UploadManager.startUpload(item);
    }

    private static File newCacheFile(Context context, String fileName) {
        File dir = new File(context.getCacheDir(), "upload");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return null;
        }
        // The upload name may contain path parts; only its last part names the local file.
        String name = new File(fileName).getName();
        return new File(dir, name);
    }

    private static File copyToCache(Context context, Uri uri, String fileName) {
        File file = newCacheFile(context, fileName);
        if (file == null) return null;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            Log.e(TAG, "cannot read the picked image", e);
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Invisible fragment that starts the camera or album and receives its result. It is retained
     * across a configuration change (rotation), so a result that comes back to the recreated host
     * still reaches the uploader and the name of the photo.
     */
    public static class ResultFragment extends Fragment {
        ImageUploader uploader;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (uploader != null && getContext() != null) {
                uploader.onResult(getContext(), requestCode, resultCode, data);
            }
        }
    }
}
