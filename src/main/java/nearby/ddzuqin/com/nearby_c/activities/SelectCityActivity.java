/*
 * Shows a sorted city list whose header holds the current city and two hot-city entries, plus an
 * index bar and a search box. The index bar jumps to the first city whose pinyin starts with the
 * tapped letter. The search box filters cities by name into a second list. Picking a city from
 * either list, or a hot entry, returns its name under "result" with RESULT_OK and finishes. Back
 * and the current-city entry finish without setting a result. The two ListViews share the screen,
 * and which one is visible depends on whether the search text is empty.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.CityAdapter;
import nearby.ddzuqin.com.nearby_c.adapter.SerchAdapter;
import nearby.ddzuqin.com.nearby_c.app.CityData;
import nearby.ddzuqin.com.nearby_c.app.views.QuickIndexBar;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.model.CityItem;

/**
 * 城市列表的搜索、点选页面.
 */
public class SelectCityActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {

	private ListView mLvMain;// 城市列表
	private ListView mLvSerch;// 城市快速搜索
	/**
	 * Replaced wholesale by fillNameAndSort, so this initial empty list is never shown.
	 */
	private ArrayList<CityItem> mPersons = new ArrayList<CityItem>();
	/**
	 * The search adapter is bound to this one list instance, so each search clears and refills it
	 * in place rather than replacing it.
	 */
	private ArrayList<CityItem> serchs = new ArrayList<CityItem>();
	private SerchAdapter serchAdapter;
	private QuickIndexBar mIndexBar;
	private TextView mTvIndex;

	/**
	 * Main-thread handler whose only job is to hide the index letter overlay after a delay.
	 */
	private Handler mHandler = new Handler();

	private EditText et_serch;// 快速搜索框
	private LinearLayout back;
	private TextView current, hot1, hot2;

	@Override
	public void onLoadView() {
		setContentView(R.layout.activity_selectcity);
		String current1 = getIntent().getStringExtra("current");
		mLvMain = (ListView) findViewById(R.id.lv_main);
		mLvSerch = (ListView) findViewById(R.id.lv_serch);
		// The search list starts hidden and is only shown once the search text is non-empty.
		mLvSerch.setVisibility(View.INVISIBLE);
		mIndexBar = (QuickIndexBar) findViewById(R.id.index_bar);
		mTvIndex = (TextView) findViewById(R.id.tv_index);
		et_serch=(EditText) findViewById(R.id.et_serch);
		back=(LinearLayout) findViewById(R.id.back);

		// Must run before the adapter is created, because fillNameAndSort swaps in a new list
		// object and an adapter built earlier would keep the old empty one.
		fillNameAndSort();// 填充城市，并排序

		// 给ListView添加一个头，以此来显示当前城市等
		View view = View.inflate(this, R.layout.head_list_city, null);
		current = (TextView) view.findViewById(R.id.tv_current);
		hot1 = (TextView) view.findViewById(R.id.tv_hot1);
		hot2 = (TextView) view.findViewById(R.id.tv_hot2);

		current.setText(current1);
		current.setOnClickListener(this);
		hot1.setOnClickListener(this);
		hot2.setOnClickListener(this);
		et_serch.addTextChangedListener(this);

		// The header sits at position 0, so item positions in this list are shifted by
		// getHeaderViewsCount().
		mLvMain.addHeaderView(view);// 给listview添加一个头部;

		mLvMain.setAdapter(new CityAdapter(getApplicationContext(), mPersons));
		mLvMain.setOnItemClickListener(this);
		mLvSerch.setOnItemClickListener(this);
		back.setOnClickListener(this);

		mIndexBar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
			@Override
			public void onLetterChange(String text) {
				showText(text);
				// The loop stops at the first city whose pinyin starts with the letter, and the
				// list doesn't move if none matches. For example, a match at index 5 with one
				// header gives setSelection(6).
				for (int i = 0; i < mPersons.size(); i++) {
					CityItem person = mPersons.get(i);
					String py = String.valueOf(person.getPinyin().charAt(0));
					if (TextUtils.equals(py, text)) {
						mLvMain.setSelection(i + mLvMain.getHeaderViewsCount());// 将listview的item跳转到指定的字母索引
						break;
					}
				}
			}
		});
	}

	/**
	 * 显示点击字母的文本
	 */
	protected void showText(String text) {
		mTvIndex.setVisibility(View.VISIBLE);
		mTvIndex.setText(text);

		// Dropping the pending hide restarts the one-second timer, so fast letter changes keep the
		// overlay up until one second after the last one.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mTvIndex.setVisibility(View.GONE);
			}
		}, 1000);
	}

	/**
	 * 填充城市并排序
	 */
	private void fillNameAndSort() {
		
		mPersons=(ArrayList<CityItem>) CityData.getSampleContactList();
		Collections.sort(mPersons);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_main:
			// Position 0 is the header, so taps on it (outside its own clickable entries) are
			// ignored here.
			if (position > 0) {
				CityItem contact = (CityItem) parent.getItemAtPosition(position);
				Intent data = new Intent();
				data.putExtra("result", contact.getName());
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			break;
		case R.id.lv_serch:
			// The search list has no header, so the position maps straight to the filtered item.
			CityItem contact2 = (CityItem) parent.getItemAtPosition(position);
			if (contact2 != null) {
				Intent data2 = new Intent();
				data2.putExtra("result", contact2.getName());
				setResult(Activity.RESULT_OK, data2);
				finish();
				mLvMain.setVisibility(View.VISIBLE);
				mLvSerch.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		// The current city returns nothing and just closes.
		case R.id.tv_current:
			finish();
			break;
		case R.id.tv_hot1:
			Intent data = new Intent();
			// Returns the label's text as shown, as a CharSequence extra.
			data.putExtra("result", hot1.getText());
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		case R.id.tv_hot2:
			Intent data2 = new Intent();
			data2.putExtra("result", hot2.getText());
			setResult(Activity.RESULT_OK, data2);
			finish();
			break;
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the box, to length 0, restores the full list and hides the search list.
		if (s.length()>0) {
			if (serchs!=null) {
				serchs.clear();
			}
			for (CityItem choosen : mPersons) {
				// Case-sensitive substring match anywhere in the name, in sorted order.
				if (choosen.getName().contains(s)) {
					serchs.add(choosen);
				}
			}
			// The adapter is created on the first non-empty search; later searches only notify it,
			// since it already holds the serchs list.
			if (serchAdapter == null) {
				serchAdapter = new SerchAdapter(getApplicationContext(),serchs);
				mLvSerch.setAdapter(serchAdapter);
			} else {
				serchAdapter.notifyDataSetChanged();
			}
			mLvSerch.setVisibility(View.VISIBLE);
			mLvMain.setVisibility(View.INVISIBLE);
		}else {
			mLvMain.setVisibility(View.VISIBLE);
			mLvSerch.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		
	}

}
