/*
 * Shows a static layout with a close button that finishes the activity; subclasses change only the
 * layout.
 */
package zallero.zjbusinessman;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 帮助
 */
public class MoreHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getLayoutID is called here, so an override takes effect before any view lookup.
		setContentView(getLayoutID());

		Button btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 界面布局，关于我们沿用本界面只换布局
	protected int getLayoutID() {
		return R.layout.more_help;
	}
}
