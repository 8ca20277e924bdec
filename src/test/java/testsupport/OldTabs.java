package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.Robolectric;

/**
 * The other version's tab screens under Robolectric, whose TabHost records tabs but starts no
 * activity: starts the activity of a tab from the Intent of its own TabSpec, as the platform's
 * LocalActivityManager does, inside its group.
 */
public final class OldTabs {
  private OldTabs() {
  }

  @SuppressWarnings("unchecked")
  public static <T extends Activity> T open(ActivityGroup group, String tag) {
    TabHost host = (TabHost) group.findViewById(android.R.id.tabhost);
    Intent intent = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
    try {
      Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
      org.robolectric.android.controller.ActivityController<T> child = Robolectric.buildActivity(type, intent);
      shadowOf(child.get()).setParent(group);
      shadowOf(group).setCurrentActivity(child.get());
      return child.setup().get();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }
}
