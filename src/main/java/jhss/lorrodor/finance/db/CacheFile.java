/*
 * Stores and loads cached data under a fixed root directory on external storage, as
 * Java-serialized objects or JPEG images. Readers check that the file exists, deserialize it with
 * ObjectInputStream and cast it, logging any failure and returning null. Writers first create the
 * root directory and then the target directory, delete any old file, and write a fresh one. The
 * int cacheType picks a directory from filePathArray, and values past its end fall back to index
 * 0, so reads and writes with the same cacheType and fileName meet at the same file. Images are
 * keyed by MD5.encodeMD5String(url) in both getPic and savePic.
 */
package jhss.lorrodor.finance.db;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.util.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jhss.lorrodor.finance.http.MD5;
import jhss.lorrodor.finance.pojo.InformationByType;
import jhss.lorrodor.finance.pojo.InformationDetailByType;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.PhoneUtils;

/**
 * 缓存文件处理类
 */
public class CacheFile {
    /**
     * Log tag passed to Log4JHSS.e by every reader and writer here, so messages carry the runtime
     * simple class name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * 手机存储路径
     */
    public static final String SDCARD_FILE_PATH = PhoneUtils.getSDPath();
    /**
     * 应用根目录
     */
    public static final String FINANCE_FILE_PATH = SDCARD_FILE_PATH + "/youguufinance";
    /**
     * 资讯主页缓存目录
     */
    public static final String INFO_BY_TYPE_FILE_PATH = FINANCE_FILE_PATH + "/InfoByType";
    /**
     * 资讯内容缓存目录
     */
    public static final String INFO_DETAIL_BY_TYPE_FILE_PATH = FINANCE_FILE_PATH + "/InfoDetailByType";

    /**
     * 论坛内容及列表缓存
     */
    public static final String FORUM_CONTENT = FINANCE_FILE_PATH + "/forum_content";
    /**
     * Directory selected by cacheType FORUM_LIST_CACHE, which is index 1 of filePathArray.
     */
    public static final String FORUM_LIST = FINANCE_FILE_PATH + "/forum_list";

    /**
     * 图片缓存
     */
    public static final String PIC_FILE_PATH = FINANCE_FILE_PATH + "/pic";
    /**
     * 文件路径索引
     */
    private String[] filePathArray;

    /**
     * 资讯缓存
     */
    public static final int NEWS_CACHE = 0;
    /**
     * 论坛列表
     */
    public static final int FORUM_LIST_CACHE = 1;
    /**
     * 论坛内容
     */
    public static final int FORUM_CONTENT_CACHE = 2;

    public CacheFile() {
        // Order matches NEWS_CACHE=0, FORUM_LIST_CACHE=1 and FORUM_CONTENT_CACHE=2, so those
        // constants index this array directly; the InfoByType and pic directories cannot be
        // reached through cacheType.
        filePathArray = new String[]{
                INFO_DETAIL_BY_TYPE_FILE_PATH,
                FORUM_LIST,
                FORUM_CONTENT,
        };
    }

    /**
     * 检查应用根目录
     */
    private void checkFinaceFile() {
        File finaceFile = new File(FINANCE_FILE_PATH);
        try {
            // mkdir returns false instead of throwing when it cannot create the directory, so the
            // catch only sees runtime errors such as a SecurityException.
            if (!finaceFile.exists()) {
                finaceFile.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 资讯主页缓存目录
     */
    private void checkInfoByTypeFile() {
        // The root must exist first because mkdir creates only the last path component, not
        // missing parents.
        checkFinaceFile();
        File infoByTypeFile = new File(INFO_BY_TYPE_FILE_PATH);
        try {
            if (!infoByTypeFile.exists()) {
                infoByTypeFile.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 资讯内容缓存目录
     */
    private void checkInfoDetailByTypeFile(String cpath) {
        // Creates whatever directory it is given; saveRootPojo passes the forum directories here
        // too, not only the info-detail one.
        checkFinaceFile();
        File infoDetailByTypeFile = new File(cpath);
        try {
            if (!infoDetailByTypeFile.exists()) {
                infoDetailByTypeFile.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得本地图片.
     */
    public static Bitmap getPic(String url) {
        // Static and read-only: it creates no directories and returns null when the file is
        // absent, when decodeFile cannot decode it, or when decoding raises OutOfMemoryError.
        Bitmap pic = null;
        try {
            // Same name derivation as savePic, so a URL saved there is found here.
            String picFilePath = PIC_FILE_PATH + "/" + MD5.encodeMD5String(url);
            File picFile = new File(picFilePath);
            if (picFile.exists()) {
                pic = BitmapFactory.decodeFile(picFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
        return pic;
    }

    /**
     * 判断图片缓存目录.
     */
    public File checkPicFile() {
        // Returns the directory File whether or not it exists afterwards.
        checkFinaceFile();
        File picFile = new File(PIC_FILE_PATH);
        try {
            if (!picFile.exists()) {
                picFile.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return picFile;
    }

    /**
     * 缓存文件是否存在
     */
    public boolean exists(int cacheType, String fileName) {
        File file = null;
        // Out-of-range types fall back to index 0: with three entries, cacheType 5 gives 5 > 2, so
        // the info-detail directory is used.
        if (cacheType > filePathArray.length - 1) {
            file = new File((filePathArray[0] + "/" + fileName));
        } else {
            file = new File((filePathArray[cacheType] + "/" + fileName));
        }
        return file.exists();
    }

    /**
     * 获取缓存数据 RootPojo
     */
    public RootPojo getCacheRootPojo(int cacheType, String fileName) {
        File file = null;
        if (cacheType > filePathArray.length - 1) {
            file = new File((filePathArray[0] + "/" + fileName));
        } else {
            file = new File((filePathArray[cacheType] + "/" + fileName));
        }
        // An absent file returns null without opening any stream.
        if (file.exists()) {
            RootPojo object = null;
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);
                // A file holding another class throws ClassCastException, which is caught and
                // logged, and null is returned.
                object = (RootPojo) ois.readObject();
            } catch (Exception e) {
                Log4JHSS.e(TAG, "[getInfoDetailByType]"
                        + e.getMessage());
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Null here means the read failed, which callers see the same way as a missing file.
            return object;
        }
        return null;
    }

    public InformationByType getInfoByType(String fileName) {
        // Reads from the InfoByType directory by name only; cacheType does not apply.
        File file = new File(INFO_BY_TYPE_FILE_PATH + "/" + fileName);
        if (file.exists()) {
            InformationByType object = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                object = (InformationByType) ois.readObject();
                // On success both streams are closed here; the finally block closes fis again so
                // the file handle is released when readObject throws before these lines.
                ois.close();
                fis.close();
            } catch (Exception e) {
                Log4JHSS.e(TAG, "[getInfoByType]" + e.getMessage());
            } finally {
                IOUtils.close(fis);
            }
            return object;
        }
        return null;
    }

    public InformationDetailByType getInfoDetailByType(String fileName) {
        // Uses the same directory as cacheType NEWS_CACHE, so files written by saveRootPojo with
        // type 0 live alongside these.
        File file = new File(INFO_DETAIL_BY_TYPE_FILE_PATH + "/" + fileName);
        if (file.exists()) {
            InformationDetailByType object = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                object = (InformationDetailByType) ois.readObject();
                ois.close();
                fis.close();
            } catch (Exception e) {
                Log4JHSS.e(TAG, "[getInfoDetailByType]"
                        + e.getMessage());
            } finally {
                IOUtils.close(fis);
            }
            return object;
        }
        return null;
    }

    public void saveInfoByType(String fileName, InformationByType object) {
        // Creates the root and InfoByType directories before the file, since neither the open nor
        // createNewFile makes parent directories.
        checkInfoByTypeFile();
        File file = new File(INFO_BY_TYPE_FILE_PATH + "/" + fileName);
        FileOutputStream fos = null;
        try {
            // Deleting before writing means the old copy is gone even if the write that follows
            // fails.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.flush();
            oos.close();
            fos.close();
        } catch (Exception e) {
            Log4JHSS.e(TAG, "[saveInfoByType]" + e.getMessage());
        } finally {
            IOUtils.close(fos);
        }
    }

    public void saveInfoDetailByType(String fileName,
                                     InformationDetailByType object) {
        // Only the root and the info-detail directory are made; FileOutputStream then creates the
        // file, so no createNewFile call is needed.
        checkInfoDetailByTypeFile(INFO_DETAIL_BY_TYPE_FILE_PATH);
        File file = new File(INFO_DETAIL_BY_TYPE_FILE_PATH + "/" + fileName);
        FileOutputStream fos = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.flush();
            oos.close();
            fos.close();
        } catch (Exception e) {
            Log4JHSS.e(TAG, "[saveInfoDetailByType]" + e.getMessage());
        } finally {
            IOUtils.close(fos);
        }
    }

    public void savePic(String url, Bitmap object) {
        // Ensures the root and pic directories exist before the image file is opened.
        checkPicFile();
        String fileName = MD5.encodeMD5String(url);
        String picFilePath = PIC_FILE_PATH + "/" + fileName;
        File file = new File(picFilePath);
        BufferedOutputStream bos = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            // Re-encodes the bitmap as JPEG at quality 80 whatever its source format; getPic
            // decodes it back with BitmapFactory.
            object.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            Log4JHSS.e(TAG, "[saveInfoDetailByType]");
        } finally {
            IOUtils.close(bos);
        }
    }

    /**
     * 缓存 RootPojo
     */
    public void saveRootPojo(int cacheType, String fileName, RootPojo rootPojo) {
        File file = null;
        // Chooses the directory exactly as exists and getCacheRootPojo do, and creates it first,
        // so the three methods agree for any cacheType, for example type 1 writes into the forum
        // list directory.
        if (cacheType > filePathArray.length - 1) {
            checkInfoDetailByTypeFile(filePathArray[0]);
            file = new File((filePathArray[0] + "/" + fileName));
        } else {
            checkInfoDetailByTypeFile(filePathArray[cacheType]);
            file = new File((filePathArray[cacheType] + "/" + fileName));

        }
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // Any earlier file of this name is removed, so a later read sees only this object.
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(rootPojo);
            // Flushing pushes the serialized bytes to fos before the finally block closes the
            // streams.
            oos.flush();
        } catch (Exception e) {
            Log4JHSS.e(TAG,
                    "[saveInfoDetailByType]" + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
