/*
 * Drives the screen that shows a web page's picture, each test going through open, which stores
 * the page's JSON with id 42 and a src and starts the screen from a bare activity. The screen that
 * start launched is then handed back by follow. A JPEG data address must end up as a bitmap in the
 * image view and be saved into DCIM/Camera under a name built from that id. A plain http address
 * leaves the view empty, and saving then writes nothing. The stored JSON in UserDataManager and
 * the storage state are shared, so each test sets what it needs before calling open.
 */
package jhss.lorrodor.finance.news;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.database.UserDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowWebImageActivityTest {

    /**
     * The id 42 here reappears in the expected file name jhss_42.jpg; src is pasted in unescaped,
     * so it must hold no quote or line break.
     */
    private ShowWebImageActivity open(String src) {
        // what the web page's showImage hands the bridge, kept for the screen
        UserDataManager.getInstance().setShowImageUrl("{\"id\":\"42\",\"src\":\"" + src + "\"}");
        Activity page = Robolectric.setupActivity(Activity.class);
        ShowWebImageActivity.start(page);
        return follow(page, ShowWebImageActivity.class);
    }

    @Test
    public void showsThePictureOfThePageAndSavesItToTheCameraFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An 8 by 6 bitmap compressed at quality 90 gives a small real JPEG; NO_WRAP keeps the
        // base64 on one line, since a wrapped form would put line breaks inside the JSON string.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        ShowWebImageActivity activity =
                open("data:image/jpg;base64," + Base64.encodeToString(jpg.toByteArray(), Base64.NO_WRAP));
        ImageView photo = (ImageView) activity.findViewById(R.id.iv_show_web_image);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);

        // The test makes the folder before the click, so the file check below depends only on what
        // saving writes.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        activity.findViewById(R.id.tv_save_image).performClick();
        assertTrue(new File(camera, "jhss_42.jpg").length() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/DCIM/Camera/jhss_42.jpg"));
        // Finishing is checked only after the main looper's clock moves 200 ms, so the screen is
        // expected to close from posted work and not during the click itself.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavesTheViewEmptyForAPictureThatIsNotAJpegDataAddress() {
        // A plain http address is not a JPEG data address: the view gets no drawable, yet the
        // screen stays open with its save button.
        ShowWebImageActivity activity = open("http://127.0.0.1:18686/pic/a.png");
        assertNull(((ImageView) activity.findViewById(R.id.iv_show_web_image)).getDrawable());
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.tv_save_image));
    }

    @Test
    public void savingWithoutAPictureWritesNothingAndStays() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // Storage is mounted and the folder exists here, so the missing file shows that saving
        // without a picture writes nothing.
        ShowWebImageActivity activity = open("http://127.0.0.1:18686/pic/a.png");
        activity.findViewById(R.id.tv_save_image).performClick();
        assertFalse(new File(camera, "jhss_42.jpg").exists());
        assertFalse(activity.isFinishing());
    }
}
