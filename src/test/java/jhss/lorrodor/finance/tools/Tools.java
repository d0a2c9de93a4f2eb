package jhss.lorrodor.finance.tools;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import java.util.concurrent.ThreadPoolExecutor;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.OldChainSupport;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.http.HttpRequest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Opens a calculator as the tools grid does, waits for its requests, and taps its buttons. */
class Tools {

    static <T extends Activity> T open(int cell, Class<T> screen) {
        ToolsMainActivity tools = Robolectric.setupActivity(ToolsMainActivity.class);
        GridView grid = (GridView) tools.findViewById(R.id.gv_tools);
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        return OldChainSupport.follow(tools, screen);
    }

    /** Waits until every request made has been answered, and the answers handled. */
    static void settle() {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) HttpRequest.EXECUTOR;
        Await.until(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
        ShadowLooper.idleMainLooper();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
