package jhss.lorrodor.finance;

import android.support.v4.content.FileProvider;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

/**
 * The application of the tests (robolectric.properties): each test's application starts a new
 * event bus, so that the screens of an earlier test, which are never destroyed and so stay
 * registered, hear none of this test's events. Robolectric's activity thread starts the activities
 * that a screen runs inside its own (the forum's tabs, the home's personal page) only with the SDK
 * sandbox's activity check off. FileProvider keeps the folders that it read first, and each test's
 * storage is a new folder, so they are read again.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        super.onCreate();
    }
}
