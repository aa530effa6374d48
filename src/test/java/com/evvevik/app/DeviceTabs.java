package com.evvevik.app;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tabs as on a device, for a test's {@code @Config(shadows = {...})}. Robolectric's own shadows
 * keep TabHost tabs in a list, put no indicator in the TabWidget, start no intent tab and give
 * TabActivity.getTabHost() a fresh TabHost. These let the framework's TabHost, TabActivity and
 * ActivityGroup run; only LocalActivityManager, whose real launch path needs a device's
 * ActivityThread, starts the embedded activity here: created with its group as parent, resumed
 * while its tab is current, its window's view shown in the tab.
 */
public final class DeviceTabs {

	public static final Class<?>[] SHADOWS = { Host.class, Spec.class, Group.class, Tabs.class, Manager.class };

	private DeviceTabs() {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(LocalActivityManager.class)
	public static class Manager {
		@RealObject
		private LocalActivityManager real;
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
		private String current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			ActivityController<? extends Activity> page = started.get(id);
			if (current != null && !current.equals(id)) {
				started.get(current).pause();
			}
			if (page == null) {
				page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent);
				Shadows.shadowOf(page.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
				started.put(id, page.create().start().postCreate(null).resume());
			} else if (!id.equals(current)) {
				page.resume();
			}
			current = id;
			return page.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : started.get(current).get();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.containsKey(id) ? started.get(id).get() : null;
		}

		@Implementation
		protected void dispatchResume() {
			if (current != null) {
				started.get(current).resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (current != null) {
				started.get(current).pause();
			}
		}
	}
}
