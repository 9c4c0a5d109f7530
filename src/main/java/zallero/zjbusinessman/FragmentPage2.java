/*
 * Lists the magazines stored in MagazineDbManager, through an adapter that is also given the
 * ListView. The manager opens in onCreateView and closes in onDestroyView. onResume reloads the
 * list and binds a fresh adapter, so each time the page is shown again the list reflects the
 * database's current contents. The hosting activity is published in the public static
 * downActivity.
 */
package zallero.zjbusinessman;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import zallero.zjbusinessman.adapter.MagazineListDownAdapter;
import zallero.zjbusinessman.model.MagazineInfoModel;
import zallero.zjbusinessman.sqlite.MagazineDbManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentPage2 extends Fragment {

	private MagazineDbManager mgr;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_2, null, false);
		downActivity = getActivity();
		mgr = new MagazineDbManager(this.getActivity());
		list = mgr.getList();
		ListView lv = (ListView) view.findViewById(R.id.lv);
		adapter = new MagazineListDownAdapter(view.getContext(), list, lv);
		lv.setAdapter(adapter);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mgr.closeDB();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On first show this runs right after onCreateView, so the list loads twice then; later
		// runs pick up database changes such as a finished download.
		list = mgr.getList();
		ListView lv = (ListView) view.findViewById(R.id.lv);
		adapter = new MagazineListDownAdapter(view.getContext(), list, lv);
		lv.setAdapter(adapter);
	}
	
	private MagazineListDownAdapter adapter;
	private List<MagazineInfoModel> list = new ArrayList<MagazineInfoModel>();

	/**
	 * Static, so it keeps the last activity that created this view, even after the fragment itself
	 * is gone.
	 */
	public static Activity downActivity;
}
