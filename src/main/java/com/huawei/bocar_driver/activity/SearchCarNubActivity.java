/*
 * Search screen for picking one DriverSelectCarVO from the list passed in the "data" extra and
 * sending it back to the caller. Typing filters the list through the adapter's filter, and
 * clearing the text restores the full copy kept in mFilteredArrayList. Tapping a row finds the
 * entry whose code equals the row's number text and returns it under "CarNub".
 */
package com.huawei.bocar_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.adapter.ListViewAdapter;
import com.huawei.bocar_driver.entity.DriverSelectCarVO;
import com.huawei.bocar_driver.entity.OfficeAllCarCode;
import com.huawei.bocar_driver.fragment.DeclareReportFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 搜索车牌号的页面--上下班
 * */
public class SearchCarNubActivity extends MyActivity {
	private List<OfficeAllCarCode> data = new ArrayList<OfficeAllCarCode>();
	private EditText search_edit;
	private ImageView search__back_img;
	private Context mContext;
	private ListView mListView;
	private ListViewAdapter mListViewAdapter;
	private ArrayList<DriverSelectCarVO> mFilteredArrayList;
	private ArrayList<DriverSelectCarVO> mArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_searchcarnub);
		initview();
	}

	private void initview() {
		mContext = SearchCarNubActivity.this;
		ImageView del = (ImageView) findViewById(R.id.search__del);// 删除内容的按钮
		mListView = (ListView) findViewById(R.id.listView);
		search_edit = (EditText) findViewById(R.id.search_edit);

		mArrayList = new ArrayList<DriverSelectCarVO>();
		mFilteredArrayList = new ArrayList<DriverSelectCarVO>();
		// 传递过来的待显示的数据
		List<DriverSelectCarVO> list = (List<DriverSelectCarVO>) getIntent()
				.getSerializableExtra("data");
		// Any non-empty "Oil" extra only switches the hint to the oil-card prompt.
		String oil = getIntent().getStringExtra("Oil");
		if (!TextUtils.isEmpty(oil)) {
			search_edit.setHint(R.string.oil_card_numb_plz);
		}
		mListViewAdapter = new ListViewAdapter(mContext, list);
		mListView.setAdapter(mListViewAdapter);
		// Unfiltered copy of the passed list, used to restore the empty search and to resolve
		// taps. The "data" extra must be present, because addAll on a null list throws
		// NullPointerException.
		mFilteredArrayList = new ArrayList<DriverSelectCarVO>();
		mFilteredArrayList.addAll(list);
		// search the text written in the search field
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filter list with str (the text in the search field) when it
				// is not empty
				if (!TextUtils.isEmpty(s)) {
					// The adapter filters its own list; mFilteredArrayList keeps every entry.
					mListViewAdapter.getFilter().filter(s);
				} else { // if the search field is empty, then the complete list
							// of names is shown
					mListViewAdapter.changeList(mFilteredArrayList); // use copy
																		// of
																		// complete
																		// list
																		// here
					mListView.setAdapter(mListViewAdapter);
					mListViewAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		del.setOnClickListener(this);
		search__back_img = (ImageView) findViewById(R.id.search__back_img);
		search__back_img.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent mIntent = new Intent(SearchCarNubActivity.this,
						DeclareReportFragment.class);
				TextView view = (TextView) arg1.findViewById(R.id.numb_item);
				DriverSelectCarVO vo = null;
				// Matching runs against the full unfiltered copy, so it works whatever filter is
				// active. The loop keeps the last match, so with duplicate codes the later entry
				// wins.
				for (int i = 0; i < mFilteredArrayList.size(); i++) {
					if (view.getText().toString()
							.equals(mFilteredArrayList.get(i).getCode())) {
						vo = mFilteredArrayList.get(i);
					}
				}
				/** 设置车辆注册号 **/
				vo.setCode(view.getText().toString());
				mIntent.putExtra("CarNub", (Serializable) vo);
				// -1 is the value of Activity.RESULT_OK, so the caller sees a successful result
				// carrying the chosen entry.
				setResult(-1, mIntent);
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// searchContent is static on ListViewAdapter; clearing it stops the old query from
		// carrying over into the next search screen.
		ListViewAdapter.searchContent = "";
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search__del:
			search_edit.setText("");
			break;
		case R.id.search__back_img:
			finish();
			break;
		}
	}

}
