/*
 * Looks up places by keyword and sends the chosen one back to the caller. The search button starts
 * an asynchronous AMap POI search limited to Gl's current city. onPoiSearched rebuilds two
 * parallel lists: the PoiItems and the texts shown in the ListView. A tap on a row returns the
 * PoiItem at that index as "result" with RESULT_OK and closes the screen.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.Gl;
import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

/**
 * 地点关键字搜索，选中的地点(PoiItem)以"result"返回首页
 */
@VLayoutTag(R.layout.activity_keywordsearch)
public class KeywordSearchActivity extends BaseActivity implements IVClickDelegate,
		AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener {

	@VViewTag(R.id.et_keyword)
	private EditText keywordEdit;
	@VViewTag(R.id.btn_keyword_search)
	private Button searchBtn;
	@VViewTag(R.id.lv_keyword_result)
	private ListView resultList;

	/**
	 * Kept index-aligned with mNames: row i shows mNames[i] and returns mPois[i].
	 */
	private ArrayList<PoiItem> mPois = new ArrayList<PoiItem>();
	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	public void onLoadView() {
		setmTitleView("搜索地点");
		// The adapter wraps mNames itself, so changing that list and calling notifyDataSetChanged
		// is enough to refresh the rows.
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames);
		resultList.setAdapter(mAdapter);
		resultList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_keyword_search:
			String keyword = keywordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				ToastUtil.showMessage(this, "请输入地点关键字");
			} else {
				// The query uses an empty type and whatever city was last stored with Gl.setCity.
				// Each tap creates a new search.
				PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(keyword, "", Gl.getCity()));
				poiSearch.setOnPoiSearchListener(this);
				poiSearch.searchPOIAsyn();
			}
			break;
		}
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Both lists are cleared before any check, so a failed search shows an empty list instead
		// of the previous results.
		mPois.clear();
		mNames.clear();
		// Only result code 0 with a non-null POI list counts as success. Any other code gives no
		// rows and leads to the "not found" toast.
		if (rCode == 0 && result != null && result.getPois() != null) {
			mPois.addAll(result.getPois());
			for (PoiItem item : mPois) {
				// Each row shows two lines: the title, then the snippet.
				mNames.add(item.getTitle() + "\n" + item.getSnippet());
			}
		}
		mAdapter.notifyDataSetChanged();
		if (mPois.isEmpty()) {
			ToastUtil.showMessage(this, "没有找到相关地点");
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// position is valid in mPois because the rows come from mNames, which is built in step
		// with it.
		data.putExtra("result", mPois.get(position));
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
