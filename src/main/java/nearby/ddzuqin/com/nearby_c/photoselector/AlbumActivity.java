/*
 * Lets the user pick pictures from the device's image store and hands them to whichever screen
 * listens for the chooser notification. onLoadView reads the file paths, newest first, and fills
 * the grid. onItemClick toggles a path in mSelected within the type's limit. onClick decodes each
 * chosen file at a reduced size, adds it to the Bimp list for the type, notifies and closes. The
 * adapter also reads mSelected to draw the highlight, so both handlers share that list.
 */
package nearby.ddzuqin.com.nearby_c.photoselector;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.BaseListAdapter;
import nearby.ddzuqin.com.nearby_c.app.util.ImageChooserUtil;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

/**
 * 相册选图：列出设备图片，点选后“完成”把图片放进 Bimp 对应的列表，并以通知"0x100"(值为 IMG_TYPE)告知调用页。
 * 头像(HEADPORTAL)只选一张；其他类型最多选到 PublicWay.num 张(含已选的)。
 */
@VLayoutTag(R.layout.activity_album)
public class AlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	@VViewTag(R.id.gv_album)
	private GridView mGridView;

	/**
	 * Read from the "type" extra. A null type fails every HEADPORTAL test, so it is handled like a
	 * non-head type and the picks go to Bimp.tempOtherBitmap.
	 */
	private ImageChooserUtil.IMG_TYPE mType;
	/**
	 * Filled once in onLoadView and given to the adapter as its list, so a grid position indexes
	 * mPaths directly in onItemClick.
	 */
	private ArrayList<String> mPaths = new ArrayList<String>();
	private ArrayList<String> mSelected = new ArrayList<String>();
	private AlbumAdapter mAdapter;

	@Override
	public void onLoadView() {
		setmTitleView("相册");
		setNavRightBtnText("完成");
		navRightBtn.setOnClickListener(this);
		mType = (ImageChooserUtil.IMG_TYPE) getIntent().getSerializableExtra("type");

		// Only the DATA column, the file path, is read, sorted by DATE_ADDED descending so the
		// newest picture sits at position 0. A null cursor leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is DATA, the only column requested.
				mPaths.add(cursor.getString(0));
			}
			cursor.close();
		}
		mAdapter = new AlbumAdapter();
		mAdapter.setList(mPaths);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = mPaths.get(position);
		// Unselecting is checked before any limit, so clicking a picture that is already selected
		// always frees its slot.
		if (mSelected.contains(path)) {
			mSelected.remove(path);
		} else if (mType == ImageChooserUtil.IMG_TYPE.HEADPORTAL) {
			// For the head portrait a new pick replaces the old one, so at most one path is
			// selected.
			mSelected.clear();
			mSelected.add(path);
		} else if (Bimp.tempOtherBitmap.size() + mSelected.size() >= PublicWay.num) {
			ToastUtil.showMessage(this, "最多选择" + PublicWay.num + "张图片");
		} else {
			mSelected.add(path);
		}
		// Redraws the cells so the highlight follows mSelected.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (mSelected.isEmpty()) {
			ToastUtil.showMessage(this, "请选择图片");
			return;
		}
		// Clearing first keeps the head list at one item; the other type appends to what is
		// already there.
		if (mType == ImageChooserUtil.IMG_TYPE.HEADPORTAL) {
			Bimp.tempHeadPortalBitmap.clear();
		}
		for (String path : mSelected) {
			ImageItem item = new ImageItem();
			item.setImagePath(path);
			// Decoding runs here on the click's thread, once per picture. The item's bitmap is
			// null if BitmapFactory cannot decode the file.
			item.setBitmap(decode(path));
			if (mType == ImageChooserUtil.IMG_TYPE.HEADPORTAL) {
				Bimp.tempHeadPortalBitmap.add(item);
			} else {
				Bimp.tempOtherBitmap.add(item);
			}
		}
		// mType is passed as the value, so the receiver can tell which Bimp list changed.
		notifyListener(ImageChooserUtil.CERTIFICATE_NOTIFICATION, mType);
		finish();
	}

	/** 按长边不超过约 800 像素缩小读入 */
	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Example: a 3000x2000 image gives 3000/800 = 3. The decoder rounds the sample size down
		// to a power of two, 2, giving 1500x1000. An image under 800 pixels gives 0, raised to 1,
		// so it loads at full size.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	class AlbumAdapter extends BaseListAdapter<String> {

		AlbumAdapter() {
			super(AlbumActivity.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(mContext);
				// Each cell is a square one third of the screen width, sized for three per row.
				int size = getResources().getDisplayMetrics().widthPixels / 3;
				imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(6, 6, 6, 6);
			}
			String path = mList.get(position);
			// 选中的图片显示蓝色边框
			imageView.setBackgroundColor(mSelected.contains(path) ? Color.rgb(30, 144, 255) : Color.TRANSPARENT);
			ImageLoader.getInstance().displayImage("file://" + path, imageView, ImageLoaderOptionUtil.getDefaultOption());
			return imageView;
		}
	}
}
