package jhss.lorrodor.finance;

import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

/**
 * The application of the tests (robolectric.properties): each test's application starts a new
 * event bus, so that the screens of an earlier test, which are never destroyed and so stay
 * registered, hear none of this test's events.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        super.onCreate();
    }
}
