package jhss.lorrodor.finance.maintab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welrara.base.autowire.AndroidAutowire;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.event.BaseEvent;

/**
 * Base of the home's tab pages: the @AndroidView fields are filled once the page's view is made,
 * and the page takes the application's events (onEvent) while it lives.
 */
public class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.application.controlBus.register(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AndroidAutowire.autowire(view, this);
	}

	@Override
	public void onDestroy() {
		BaseApplication.application.controlBus.unregister(this);
		super.onDestroy();
	}

	public void onEvent(BaseEvent event) {
	}
}
