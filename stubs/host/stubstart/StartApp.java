// The start command's host, standing in for a device: starts the stand-in server (through
// ServerTestRunner), opens the launcher FragmentTabActivity under Robolectric and prints what the
// first screen shows. Run it with the README's start command; `mvn test` does not pick it up.
package stubstart;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubhost.ServerTestRunner;
import zallero.zjbusinessman.FragmentTabActivity;
import zallero.zjbusinessman.R;

@RunWith(ServerTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		FragmentTabActivity activity = Robolectric.buildActivity(FragmentTabActivity.class).setup().get();
		StringBuilder out = new StringBuilder("\n=== " + activity.getString(R.string.app_name) + " ===\nTabs:");
		TabHost tabs = FragmentTabActivity.mTabHost;
		for (int i = 0; i < 4; i++) { // Robolectric's TabHost keeps no tab bar: read each tab's title by selecting it
			tabs.setCurrentTab(i);
			out.append("  [").append(tabs.getCurrentTabTag()).append(']');
		}
		tabs.setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(R.id.magazinelsv);
		ListAdapter adapter = list.getAdapter();
		int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
		for (int i = 0; i < 100 && adapter.getCount() <= extra; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		out.append("\nCatalogue from ").append(System.getProperty("zjb.server")).append(":\n");
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, null, list);
			out.append("  ").append(text(row, R.id.magazineName)).append(" | ").append(text(row, R.id.publishTime))
					.append(" | ").append(text(row, R.id.salePrice));
			for (int id : new int[] { R.id.btn_buy, R.id.btn_trail, R.id.btn_view }) {
				Button button = (Button) row.findViewById(id);
				if (button.getVisibility() == View.VISIBLE) {
					out.append(" [").append(button.getText()).append(']');
				}
			}
			out.append('\n');
		}
		for (int id : new int[] { R.id.more, R.id.loadFull, R.id.noData }) {
			View footer = list.findViewById(id);
			if (footer.getVisibility() == View.VISIBLE) {
				out.append("  (").append(text(footer, id)).append(")\n");
			}
		}
		System.out.println(out);
	}

	private static CharSequence text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText();
	}
}
