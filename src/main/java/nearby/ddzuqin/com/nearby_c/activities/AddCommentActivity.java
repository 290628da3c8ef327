/*
 * Lets the user rate and comment on the order passed in the "dorder" extra, optionally with
 * photos, and submits it through RequestFactory. Photos live in the static Bimp.tempOtherBitmap
 * list, which the grid adapter, the camera result, the chooser notification and the upload all
 * share. On load, a request fetches the server's default comment, which becomes the text box hint.
 * Pressing commit with photos first uploads them; the UPLOAD_IMG success handler then sends the
 * comment. Without photos, the comment is sent directly.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.PhotoSelectorAdapter;
import nearby.ddzuqin.com.nearby_c.app.util.ImageChooserUtil;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_c.app.views.MyGridView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VNotificationTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.delegate.IVNotificationDelegate;
import nearby.ddzuqin.com.nearby_c.model.DOrder;
import nearby.ddzuqin.com.nearby_c.photoselector.Bimp;
import nearby.ddzuqin.com.nearby_c.photoselector.FileUtils;
import nearby.ddzuqin.com.nearby_c.photoselector.ImageItem;
import nearby.ddzuqin.com.nearby_c.photoselector.PublicWay;
import nearby.ddzuqin.com.nearby_c.util.AppUtil;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

@VLayoutTag(R.layout.activity_addcomment)
@VNotificationTag("0x100")
public class AddCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		IVNotificationDelegate, View.OnClickListener, RequestManager.ResponseHandler {

	@VViewTag(R.id.gridview)
	private MyGridView mMyGridView;
	@VViewTag(R.id.ratingbar)
	private RatingBar mRatingBar;
	@VViewTag(R.id.et_comment)
	private EditText comment;
	@VViewTag(R.id.btn_commit)
	private Button commit;
	@VViewTag(R.id.iv_headportrait)
	private CircleImageView headportrait;

	private PhotoSelectorAdapter mPhotoSelectorAdapter;
	private DOrder mOrder;
	/**
	 * Star count sent with the comment; stays 5 if the user never touches the rating bar.
	 */
	private int star=5;
	/**
	 * Set to false while UpdateTask runs and back to true when it finishes.
	 */
	private boolean ok = true;

	@Override
	public void onLoadView() {
		setmTitleView("评价");
		// May be null; in that case the head portrait is not loaded and commitComment sends
		// nothing.
		mOrder=(DOrder) getIntent().getSerializableExtra("dorder");
		initView();
		initValue();
	}

	private void initValue() {
		RequestFactory.getDeaflutComment(this, this);
	}

	private void initView() {
		if (mOrder != null) {
			ImageLoader.getInstance().displayImage(
					RequestConstant.getImgUrl(mOrder.getHeadPortrait()), headportrait,
					ImageLoaderOptionUtil.getDefaultOption());
		}
		// Clamps the rating to at least one star; other values are truncated by the int cast, so
		// 3.5 becomes 3.
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// at least one star
				if(rating < 1){
					star = 1;
					ratingBar.setRating(1f);
				}else star = (int)rating;
			}
		});
		mPhotoSelectorAdapter = new PhotoSelectorAdapter(this, this);
		// Clears photos left in the shared static list by an earlier screen before the adapter is
		// bound to it.
		Bimp.tempOtherBitmap.clear();
		mPhotoSelectorAdapter.setList(Bimp.tempOtherBitmap);
		mPhotoSelectorAdapter.setCanEdit(true);
		mMyGridView.setAdapter(mPhotoSelectorAdapter);
		mMyGridView.setOnItemClickListener(this);
		commit.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Positions at or past the photo count are the extra add cell, so only they open the image
		// chooser.
		if (position >= Bimp.tempOtherBitmap.size()) {
			ImageChooserUtil.showChooserDialog(this,
					ImageChooserUtil.IMG_TYPE.OTHER);
		}
	}

	@Override
	public void onClick(View view) {
		// The commit button is the only view given this listener. With photos, the upload is sent
		// first and the comment follows from the UPLOAD_IMG branch of onSuccess.
		if(Bimp.tempOtherBitmap.size()>0){
			RequestFactory.uploadImg(this, Bimp.tempOtherBitmap, this);
		}else{
			commitComment();
		}
	}

	private void commitComment(){
		if(mOrder!=null){
			String s="";
			// fall back to the default comment shown as hint
			if(TextUtils.isEmpty(comment.getText().toString().trim())){
				// The hint holds the server's default comment once GETDEAGULTCOMMENT has
				// succeeded, so blank input still sends text.
				s=comment.getHint().toString();
			}else
				s=comment.getText().toString();
			RequestFactory.addComment(this, s, mOrder,AppUtil.listToString(Bimp.tempOtherBitmap), mOrder.getTeacherId(),star,this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Request code 1 is the camera result. The photo is added only while the list is below
			// PublicWay.num and the user did not cancel.
			if (Bimp.tempOtherBitmap.size() < PublicWay.num && resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				// Saves the bitmap under a name made from the current time in milliseconds, and
				// stores the returned path on the item.
				takePhoto.setImagePath(FileUtils.saveBitmap(takePhoto.getBitmap(), fileName));
				Bimp.tempOtherBitmap.add(takePhoto);
				mPhotoSelectorAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNotifyListener(String key, Object value) {
		if (value != null) {
			// Any non-null value is cast to IMG_TYPE, so the notifier must send that enum; only
			// OTHER is acted on.
			ImageChooserUtil.IMG_TYPE type = (ImageChooserUtil.IMG_TYPE) value;
			switch (type) {
			case OTHER:
				mPhotoSelectorAdapter.notifyDataSetChanged();
				if(Bimp.tempOtherBitmap.size()!=0){
					new UpdateTask(getApplicationContext(), Bimp.tempOtherBitmap).execute();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onStart(RequestConstant.RequestIdentify identify, Code code) {

	}

	@Override
	public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
		switch (identify.getTag()) {
		case UPLOAD_IMG:
			try {
				JSONObject jsonObject=new JSONObject((String) result.result);
				if (jsonObject != null) {
					// A trailing comma is dropped before splitting, so "a.jpg,b.jpg," becomes
					// ["a.jpg", "b.jpg"]. A value with no comma becomes a one-element array.
					String urls = jsonObject.optString("urls");
					if (!TextUtils.isEmpty(urls)) {
						String[] imgs = null;
						if (urls.contains(",")) {
							if(urls.endsWith(","))
							urls = urls.substring(0, urls.length()-1);
							imgs = urls.split(",");
						} else {
							imgs = new String[] { urls };
						}
						Bimp.assignmentImageItem( imgs,
								ImageChooserUtil.IMG_TYPE.OTHER);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even when the JSON fails to parse or has no urls, so the comment is still sent.
			commitComment();
			break;
		case ADDCOMMENT:
			ToastUtil.showMessage(this, "评价成功");
			Intent intent=new Intent();
			// Returns RESULT_OK to the caller before closing, so the caller can tell the comment
			// was added.
			setResult(RESULT_OK, intent);
			finish();
			break;
			case GETDEAGULTCOMMENT:
				try {
					JSONObject jsonObject=new JSONObject((String) result.result);
					if (jsonObject != null) {
						// The key is spelled "defalutComment", matching what the response is read
						// with.
						String defalutComment=jsonObject.optString("defalutComment");
						comment.setHint(defalutComment);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

	}

	@Override
	public void onFinish(RequestConstant.RequestIdentify identify) {

	}
	/**
	 * Saves each photo's bitmap to a file off the main thread, working on a copy of the list so
	 * later changes to the shared list do not affect the loop.
	 */
	class UpdateTask extends AsyncTask<Void, Integer, Integer> {
		private ArrayList<ImageItem> list;
		private Context context;

		UpdateTask(Context context, ArrayList<ImageItem> list) {
			this.context = context;
			this.list = new ArrayList<ImageItem>(list);
		}

		protected void onPreExecute() {
			ok = false;
		}

		protected Integer doInBackground(Void... params) {
			if (list != null)
				for (ImageItem item : list) {
					if (!TextUtils.isEmpty(item.getImagePath())) {
						String fileName = String.valueOf(System
								.currentTimeMillis()) + "_" + list.indexOf(item);
						item.setImagePath(FileUtils.saveBitmap(item.getBitmap(), fileName));
					}
				}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			ok = true;
		}

		protected void onProgressUpdate(final Integer... values) {
		}
	}
}
