/*
 * Shows an AutoListView filled from a list that is shared with its adapter. The first fill,
 * pull-to-refresh and load-more all start a worker thread that waits 700 ms, builds ten random
 * entries and posts them to a Handler as a message whose what is 0 (replace) or 1 (append). On the
 * handler's thread the list is changed, the view is told the batch size and the adapter is
 * notified. Because initData runs at the end of onCreateView, lstv and adapter are assigned before
 * any message can be handled.
 */
package zallero.zjbusinessman;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zallero.zjbusinessman.adapter.ListViewAdapter;
import zallero.zjbusinessman.widget.AutoListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("HandlerLeak")
public class FragmentPageTest extends Fragment implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	private ListViewAdapter adapter;
	/**
	 * The adapter is built over this same instance, so it must be changed in place and never
	 * reassigned. Otherwise the adapter would keep showing the old list.
	 */
	private List<String> list = new ArrayList<String>();

	private AutoListView lstv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_test, null, false);
		lstv = (AutoListView) view.findViewById(R.id.magazinelsv);
		adapter = new ListViewAdapter(view.getContext(), list);
		if (adapter != null) {
			lstv.setAdapter(adapter);
		}
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
		initData();
		return view;
	}

	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the fragment.
	 * All list changes happen there, not on the worker thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<String> result = (List<String>) msg.obj;
			switch (msg.what) {
			case 0:
				lstv.onRefreshComplete();
				list.clear();
				list.addAll(result);
				break;
			case 1:
				lstv.onLoadComplete();
				list.addAll(result);
				break;
			default:
				break;
			}
			// Each batch from getData holds ten entries, so 10 is passed here every time.
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		};
	};

	private void initData() {
		loadData(0);
	}

	/**
	 * The what value is 0 for a refresh and 1 for load-more. An interrupted sleep is only logged,
	 * and the message is still sent.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// Runs on the worker thread but builds a fresh list, so the shared list is never
				// touched off the handler's thread.
				msg.obj = getData();
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	@Override
	public void onLoad() {
		loadData(1);
	}

	public List<String> getData() {
		List<String> result = new ArrayList<String>();
		Random random = new Random();
		for (int i = 0; i < 10; i++) {
			// Gives a value from 0 to 9999. Duplicates within a batch are possible.
			long l = random.nextInt(10000);
			result.add("当前条目的ID：" + l);
		}
		return result;
	}
}
