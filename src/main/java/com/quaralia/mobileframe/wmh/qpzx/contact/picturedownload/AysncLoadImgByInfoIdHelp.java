/*
 * Loads person images by ID into ImageViews. It tries three sources in turn: an in-memory
 * soft-reference cache, then a PNG file under external storage or the app's files directory, then
 * a GetUserPIC web-service call whose Base64 PicContent is decoded into a Bitmap. downByImgID
 * works asynchronously: a background task downloads, saves and caches the image, then reports it
 * through IAysncImgLoad on the UI thread. A per-ID task map blocks duplicate downloads until that
 * callback has run. getImgFile does the same lookup synchronously with its own cache, and the
 * static size fields are shared by every instance.
 */
package com.quaralia.mobileframe.wmh.qpzx.contact.picturedownload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载图片，按图片ID通过WebService下载，并缓存到内存和本地文件
 *
 */
public class AysncLoadImgByInfoIdHelp {
    /**
     * Target size for the scaled copies the download task caches. Being static, it is reset by
     * each downByImgID call on any instance, and a task uses whatever values are current when its
     * download finishes.
     */
    static int img_width = 100;
    static int img_height = 100;
    /**
     * Passed as the quality argument to Bitmap.compress when a downloaded image is saved.
     */
    int compress = 20;// 图片下载压缩率
    // 任务列表，以图片ID为key，完成时移除
    private HashMap<String, AsyncImgDownByImgIdTask> taskByIdLists = new HashMap<String, AysncLoadImgByInfoIdHelp.AsyncImgDownByImgIdTask>();
    // 服务端下载的图片缓存，以图片ID为key；下载任务在后台线程写入，故同步
    private Map<String, SoftReference<Bitmap>> imageCaches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    /**
     * Cache used only by getImgFile, keyed by image ID; unlike imageCaches it is a plain map and
     * holds full-size bitmaps rather than scaled copies.
     */
    private Map<String, SoftReference<Bitmap>> headCaches = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * True while a download task for the ID is still registered; entries leave the map only in the
     * task's onPostExecute.
     */
    private boolean isInTaskByIdQueue(String imgid) {

        boolean isexist = false;
        if (taskByIdLists != null && taskByIdLists.get(imgid) != null) {
            isexist = true;
        }
        return isexist;
    }

    private void removeTaskByIdFromMap(String imgid) {

        if (imgid != null && taskByIdLists != null && taskByIdLists.get(imgid) != null) {
            taskByIdLists.remove(imgid);
        }

    }

    /**
     * 
     * @param w 缓存图片的像素宽度
     * @param h 缓存图片的像素高度
     * @param imgid 需要获取文件的GUID
     * @param mImageView 需要显示图像的ImageView
     * @param path 头像存储的相对路径
     * @param mActivity 当前的activity
     * @param download 下载完成后的回调接口
     * @param param 调用GetUserPIC的参数
     */
    public void downByImgID(int w, int h, String imgid, ImageView mImageView, String path, Activity mActivity,
            IAysncImgLoad download, Map<String, Object> param) {
        // The background task reads these static fields later to scale its cached copy, so the
        // latest caller's size wins.
        img_height = h;
        img_width = w;

        SoftReference<Bitmap> mSoftReference = imageCaches.get(imgid);
        Bitmap bmpSoftRef = null;

        if (mSoftReference != null) {
            bmpSoftRef = mSoftReference.get();
        }

        String imageName = "";

        if (imgid != null) {
            imageName = imgid;
        }

        // Every branch acts only when the view's tag equals imgid; a view re-tagged with another
        // ID is left untouched.
        if ((mSoftReference != null && mImageView != null && bmpSoftRef != null && imgid.equals(mImageView.getTag()))) {// 如果缓存命中，且为当前需要显示的信息
            mImageView.setImageBitmap(bmpSoftRef);
        } else if (mImageView != null && imgid.equals(mImageView.getTag())) {// 准备开新任务
            // 先检查本地文件是否存在
            Bitmap bitmap = getBitmapFromFile(mActivity, imageName, path);
            // A file hit is cached at full size, whereas the download path caches a scaled copy.
            if (bitmap != null) {
                mImageView.setImageBitmap(bitmap);
                imageCaches.put(imgid, new SoftReference<Bitmap>(bitmap));
            }
            // 不存在，则检查是否有任务在进行，如果没有，就进行下载，如果有，就跳过
            else {
                // isNewTaskById looks up the view's tag, which equals imgid on this branch, so a
                // second call for an ID that is already downloading starts nothing.
                if (imgid != null && isNewTaskById(mImageView)) {
                    AsyncImgDownByImgIdTask task = new AsyncImgDownByImgIdTask(imgid, mImageView, path, mActivity,
                            download, param);
                    if (mImageView != null) {
                        // The task never sets the image on the view itself; showing the result
                        // after a download is left to the IAysncImgLoad callback.
                        task.execute();
                        // 保存Task的引用
                        taskByIdLists.put(imgid, task);
                    }

                }
            }
        }

    }

    private boolean isNewTaskById(ImageView mImageView) {
        boolean isNew = true;
        if (mImageView != null) {
            String curr_task_imgid = (String) mImageView.getTag();
            boolean isInQueue = false;
            isInQueue = isInTaskByIdQueue(curr_task_imgid);
            if (isInQueue) {
                isNew = false;
            }

        }

        return isNew;
    }

    /**
     * 异步下载图片
     * 
     */
    private class AsyncImgDownByImgIdTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView mImageView;
        private String imgID;
        private String path;
        private Activity mActivity;
        private IAysncImgLoad download;
        private Map<String, Object> param;

        public AsyncImgDownByImgIdTask(String imgID, ImageView mImageView, String path, Activity mActivity,
                IAysncImgLoad download, Map<String, Object> param) {
            this.mImageView = mImageView;
            this.imgID = imgID;
            this.path = path;
            this.mActivity = mActivity;
            this.download = download;
            this.param = param;

        }

        @Override
        protected Bitmap doInBackground(String... params) {

            Bitmap bitmap = null;

            // Exceptions are printed and swallowed, and the method then returns whatever the
            // download produced, possibly null.
            if (imgID != null) {

                try {
                    bitmap = getImgFileFromNet(mActivity, imgID, param);
                    if (bitmap != null) {
                        // A failed save deletes whatever was written, so getBitmapFromFile will
                        // not later read a partial file; the image is still cached in memory.
                        boolean issave = saveDownImage(path, mActivity, imgID, bitmap);
                        if (!issave) {
                            // 如果整个保存流程过程中出现问题 则删除保存的图片
                            removeBitmapFromFile(path, mActivity, imgID);
                        }

                        // Only a copy scaled to img_width by img_height goes into imageCaches,
                        // while onPostExecute passes the full-size bitmap to the callback. For
                        // example, a 400x300 download with the defaults is cached as 100x100,
                        // ignoring aspect ratio.
                        SoftReference<Bitmap> bmpCache = new SoftReference<Bitmap>(Bitmap.createScaledBitmap(bitmap,
                                img_width, img_height, true));
                        imageCaches.put(imgID, bmpCache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(final Bitmap bmp) {

            // The task entry is removed here, with or without a callback, so a later call can
            // download the ID again.
            if (download != null) {
                // Runs on the UI thread; bmp is null when the download or decode failed, and the
                // callback still receives it.
                download.onDownloadSucc(bmp, imgID, mImageView);
            }
            removeTaskByIdFromMap(imgID);
            super.onPostExecute(bmp);

        }
    }

    /******************************************************* 获得SD卡路径或应用程序包路径 ****************************************************************/

    /**
     * 获取当前应用程序包路径
     * 
     * @param mActivity
     * @return
     */
    public static String getPackagePath(Activity mActivity) {
        // The app's internal files directory, used whenever external storage is not mounted.
        return mActivity.getFilesDir().toString();
    }

    /**
     * 获得SD卡路径
     * 
     * @return
     */
    public static String getSDCardRootPath() {
        // Empty when external storage is not mounted; the callers in this class then take the
        // package path instead.
        String path = "";
        if (hasSDCard())
            path = Environment.getExternalStorageDirectory().getPath();
        return path;
    }

    // 判断SDCard是否存在
    public static boolean hasSDCard() {
        boolean mounted = false;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            mounted = true;
        return mounted;
    }

    /********************************************************* 操作文件，公开方法 **********************************************************************/

    /**
     * 使用文件的名称获取存在本地的图片
     * */
    public static Bitmap getBitmapFromFile(Activity mActivity, String imageName, String path) {
        Bitmap bitmap = null;
        String relative_path;// 相对路径

        if (imageName != null) {
            try {
                String real_path;// 实际文件存放路径

                // 存在SD卡，则返回SD卡路径，否则放回当前包路径
                if (hasSDCard()) {
                    // A slash is prefixed to the relative path when it lacks one. For example,
                    // "head" gives root + "/head", and null gives "/null" by string concatenation.
                    relative_path = path;
                    if ((relative_path == null) || !relative_path.startsWith("/"))
                        relative_path = "/" + relative_path;

                    real_path = getSDCardRootPath() + relative_path;
                } else {
                    relative_path = path;
                    if ((relative_path == null) || !relative_path.startsWith("/"))
                        relative_path = "/" + relative_path;

                    real_path = getPackagePath(mActivity) + relative_path;
                }
                // The image ID itself is the file name, with no extension.
                File file = new File(real_path, imageName);
                if (file.exists()) {

                    FileInputStream in = new FileInputStream(file);
                    // BitmapFactory returns null for undecodable data, and any exception while
                    // opening or reading also ends in null.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }

        }

        return bitmap;
    }

    /**
     * @param url 网络请求路径
     * @return 返回保存本地需要的文件名
     */
    public String getImageNameByURL(String url) {
        String imageName = "";
        if (url != null) {
            // lastIndexOf returns -1 when there is no slash, so the whole string is kept;
            // "a/b.png" gives "b.png".
            imageName = url.substring(url.lastIndexOf("/") + 1);// 网址中最后部分
        }
        return imageName;
    }

    /**
     * 保存下载的图片,保存为PNG格式,保存后可以使用getBitmapFromFile方法获取
     * 
     * @param relative_path
     *            相对路径
     * @param mActivity
     *            上下文活动
     * @param imageName
     *            图片名称
     * @param bitmap
     *            图片
     * @return 是否保存成功
     */
    private boolean saveDownImage(String relative_path, Activity mActivity, String imageName, Bitmap bitmap) {

        boolean isSaved = false;

        try {
            String path;// 实际文件存放路径

            // 存在SD卡，则返回SD卡路径，否则放回当前包路径
            if (hasSDCard()) {
                path = relative_path;
                if ((path == null) || !path.startsWith("/"))
                    path = "/" + path;

                path = getSDCardRootPath() + path;
            } else {
                path = relative_path;
                if ((path == null) || !path.startsWith("/"))
                    path = "/" + path;

                path = getPackagePath(mActivity) + path;
            }

            // 根据路径创建文件
            File file = new File(path, imageName);

            // Creates the target directory before the first write; the mkdirs result is not
            // checked, so a failure surfaces as an exception when the stream is opened.
            if (!file.exists()) {
                File dir = new File(path + "/");
                dir.mkdirs();

            }

            FileOutputStream outStream = null;

            // Without external storage, openFileOutput writes imageName directly into the app's
            // files directory, so the relative path only affects the directory created above.
            if (hasSDCard())
                outStream = new FileOutputStream(file);
            else
                outStream = mActivity.openFileOutput(imageName, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, compress, outStream);
            if (outStream != null)
                outStream.close();

            // Set only when no step threw.
            isSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSaved;

    }

    /**
     * 删除保存的图片
     * 
     * @param relative_path
     * @param mActivity
     * @param imageName
     */
    private void removeBitmapFromFile(String relative_path, Activity mActivity, String imageName) {

        try {
            String path;// 实际文件存放路径

            // 存在SD卡，则返回SD卡路径，否则放回当前包路径
            if (hasSDCard()) {
                path = relative_path;
                if ((path == null) || !path.startsWith("/"))
                    path = "/" + path;

                path = getSDCardRootPath() + path;
            } else {
                path = relative_path;
                if ((path == null) || !path.startsWith("/"))
                    path = "/" + path;

                path = getPackagePath(mActivity) + path;
            }

            // 根据路径创建文件
            File file = new File(path, imageName);
            // File.delete returns false when no file exists, so removing an image that was never
            // written has no effect.
            if (file != null) {
                file.delete();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 通过WebService获取图片 */

    public static Bitmap getImgFileFromNet(Context context, String infoid, Map<String, Object> params) {

        // These three entries must be present and non-null; the toString calls sit outside the
        // try, so a missing key throws to the caller.
        String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
        String namespace = params.get("namespace").toString();
        String validata = params.get("validata").toString();

        String method = "GetUserPIC";

        // 创建WebServiceUtilDAL对象

        WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);

        // 组装请求参数
        String xml = "";
        xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
        xml += "<paras>";
        // The ID is HTML-escaped before it is embedded, and a null ID is written as the text null.
        xml += "<UserGuid>" + (infoid == null ? null : TextUtils.htmlEncode(infoid)) + "</UserGuid>";
        xml += "</paras>";

        webservice.addProperty("ParasXml", xml);
        webservice.addProperty("ValidateData", validata);

        // 返回String类型反馈结果
        String backstring = webservice.start();
        Log.i("imgback", backstring);
        // PicContent is expected to hold the image as Base64; null or empty content returns null
        // before any decoding.
        String filecontentstr = StringHelp.getXMLAtt(backstring, "PicContent");

        if (filecontentstr == null || filecontentstr.equals(""))
            return null;
        // 将Base64内容解码为Bitmap

        else
            try {
                if (!TextUtils.isEmpty(filecontentstr)) {
                    // Base64 or decode errors are caught below and also give null.
                    byte[] data = Base64.decode(filecontentstr, Base64.DEFAULT);
                    InputStream stream = new ByteArrayInputStream(data);

                    return BitmapFactory.decodeStream(stream);
                } else

                    return null;

            } catch (Exception e) {
                e.printStackTrace();
            }
        return null;

    }

    /**
     * 获取人员头像，依次从缓存、本地文件、网络获取
     * 
     */
    public Bitmap getImgFile(Activity mActivity, String imgid, String path, Map<String, Object> param) {

        // Follows the same lookup order as downByImgID but synchronously and with no view check,
        // so the caller blocks through the web-service call.
        SoftReference<Bitmap> mSoftReference = headCaches.get(imgid);
        Bitmap bmpSoftRef = null;

        if (mSoftReference != null) {
            bmpSoftRef = mSoftReference.get();
        }

        Bitmap bitmap;
        if ((mSoftReference != null && bmpSoftRef != null)) {// 如果缓存命中
            bitmap = bmpSoftRef;
        } else {
            bitmap = getBitmapFromFile(mActivity, imgid, path);
            if (bitmap != null) {
                headCaches.put(imgid, new SoftReference<Bitmap>(bitmap));
            } else {
                // 如果也不存在硬盘中，则进行从网络中获取
                bitmap = AysncLoadImgByInfoIdHelp.getImgFileFromNet(mActivity, imgid, param);
                AysncLoadImgByInfoIdHelp.this.saveDownImage(path, mActivity, imgid, bitmap);
                headCaches.put(imgid, new SoftReference<Bitmap>(bitmap));
            }
        }

        return bitmap;
    }
}
