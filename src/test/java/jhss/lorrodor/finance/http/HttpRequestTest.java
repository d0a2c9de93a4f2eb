/*
 * Tests HttpRequest. expand fills a URL's placeholders from the parameter map, the saved login and
 * the host settings, and removes the keys it used from the map. execute sends an error status from
 * the server to onError and an unreachable server to onFailed.
 */
package jhss.lorrodor.finance.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welrara.lorrodor.common.pojo.LoginMall;

import java.util.HashMap;
import java.util.Map;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.pojo.RootPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Test
    public void expandFillsKeysFromMapSessionAndHostsAndLeavesTheRest() {
        LoginMall mall = new LoginMall();
        mall.userid = "42";
        mall.sessionid = "s9";
        UserDataManager.saveLogin(mall, "u", "p", true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("channelid", "003");
        map.put("sessionid", "given");
        map.put("page", "2");

        String url = HttpRequest.expand(
                "http://{userip}/a/{ak}/{sessionid}/{sid}/{userid}/{channelid}/{picip}/{tools_ip}/{ip}/{nokey}", map);

        assertEquals("http://127.0.0.1:18686/a/020100001000001/given/s9/42/003/127.0.0.1:18686/127.0.0.1:18686"
                + "/127.0.0.1:18686/{nokey}", url);
        // what the template used is not sent again
        assertEquals(1, map.size());
        assertEquals("2", map.get("page"));
    }

    @Test
    public void errorStatusGoesToOnErrorAndNoServerToOnFailed() throws Exception {
        StubServer.start();
        // One-element arrays let the anonymous callback record what it received for the waits and
        // asserts below.
        final RootPojo[] error = new RootPojo[1];
        final boolean[] failed = new boolean[1];
        final Object[] success = new Object[1];
        ResponseCallback<RootPojo> callback = new ResponseCallback<RootPojo>() {
            @Override
            public void onSuccess(RootPojo result) {
                success[0] = result;
            }

            @Override
            public void onError(RootPojo rootPojo, Throwable e) {
                error[0] = rootPojo;
            }

            @Override
            public void onFailed() {
                failed[0] = true;
            }
        };

        // The StubServer answers an unknown path with status 0404, and the parsed body is handed
        // to onError.
        HttpRequest.create("http://{userip}/no/such/path", null).execute(RootPojo.class, callback);
        Await.until(() -> error[0] != null);
        assertEquals("0404", error[0].status);

        // The test expects nothing to answer on local port 9, so the call ends in onFailed.
        // Neither request reaches onSuccess.
        HttpRequest.create("http://127.0.0.1:9/x", null).execute(RootPojo.class, callback);
        Await.until(() -> failed[0]);
        assertNull(success[0]);
    }
}
