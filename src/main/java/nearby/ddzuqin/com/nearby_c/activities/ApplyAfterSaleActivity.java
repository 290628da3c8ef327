/*
 * Collects an after-sale request for one order, made of a reason text and optional photos. Photos
 * live in the shared static list Bimp.tempOtherBitmap, which initView empties and the grid adapter
 * displays. New photos arrive from the camera result or from the chooser notification. On commit
 * with photos, the images are uploaded first, the returned URLs go to Bimp.assignmentImageItem,
 * and then the request is sent with the reason, order id and AppUtil.listToString of the list.
 * Without photos that request is sent directly, and its success returns RESULT_OK and closes the
 * screen.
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

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.PhotoSelectorAdapter;
import nearby.ddzuqin.com.nearby_c.app.util.ImageChooserUtil;
import nearby.ddzuqin.com.nearby_c.app.views.MyGridView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VNotificationTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.delegate.IVNotificationDelegate;
import nearby.ddzuqin.com.nearby_c.photoselector.Bimp;
import nearby.ddzuqin.com.nearby_c.photoselector.FileUtils;
import nearby.ddzuqin.com.nearby_c.photoselector.ImageItem;
import nearby.ddzuqin.com.nearby_c.photoselector.PublicWay;
import nearby.ddzuqin.com.nearby_c.util.AppUtil;
import nearby.ddzuqin.com.nearby_c.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后申请界面
 */

@VLayoutTag(R.layout.activity_applyaftersale)
@VNotificationTag("0x100")
public class ApplyAfterSaleActivity extends BaseActivity implements AdapterView.OnItemClickListener, IVNotificationDelegate, View.OnClickListener,RequestManager.ResponseHandler {
    @VViewTag(R.id.gridview)
    private MyGridView mMyGridView;

    @VViewTag(R.id.et_comment)
    private EditText comment;
    
    @VViewTag(R.id.btn_commit)
    private Button commit;

    private PhotoSelectorAdapter mPhotoSelectorAdapter;
    /**
     * Set to false while UpdateTask rewrites image files and back to true when it finishes.
     */
    private boolean ok = true;
    
    private int orderId;
    
    @Override
    public void onLoadView() {
        this.setmTitleView("填写原因");
        // Defaults to 0 when the caller passes no "orderId" extra; the value is sent unchanged
        // with the request.
        orderId=this.getIntent().getIntExtra("orderId", 0);
        initView();
    }

    private void initView() {
        mPhotoSelectorAdapter = new PhotoSelectorAdapter(this, this);
        // The list is static and shared, so it is emptied here to drop photos left from an earlier
        // screen before the adapter is bound to that same list instance.
        Bimp.tempOtherBitmap.clear();
        mPhotoSelectorAdapter.setList(Bimp.tempOtherBitmap);
        mPhotoSelectorAdapter.setCanEdit(true);
        mMyGridView.setAdapter(mPhotoSelectorAdapter);
        mMyGridView.setOnItemClickListener(this);
        commit.setOnClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions at or beyond the photo count open the image chooser; taps on positions
        // that hold a photo are ignored.
        if (position >= Bimp.tempOtherBitmap.size()) {
            ImageChooserUtil.showChooserDialog(this, ImageChooserUtil.IMG_TYPE.OTHER);
        }
    }

	@Override
	public void onClick(View v) {
		if(TextUtils.isEmpty(comment.getText().toString().trim())){
			ToastUtil.showMessage(this, "原因不能为空");
		}else {
			// Photos need the upload round trip first; commitComment is then called from the
			// UPLOAD_IMG success branch.
			if (Bimp.tempOtherBitmap.size()>0) {//有照片的情况
				RequestFactory.uploadImg(this, Bimp.tempOtherBitmap, this);
			}else {
				commitComment();
			}
		}
	}
	
	private void commitComment(){
		RequestFactory.afterSale(this, comment.getText().toString().trim(), orderId, AppUtil.listToString(Bimp.tempOtherBitmap), this);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is handled as the camera result. The thumbnail from the "data" extra is
        // saved to a file named after the current millisecond time. It is appended only while
        // fewer than PublicWay.num photos exist and the result is RESULT_OK.
        switch (requestCode) {
            // 拍照返回
            case 1:
                if (Bimp.tempOtherBitmap.size() < PublicWay.num && resultCode == RESULT_OK) {
                    String fileName = String.valueOf(System.currentTimeMillis());
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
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
    public void onNotifyListener(String notification, Object sender) {
        // The sender carries the image type. For OTHER the grid is refreshed, and when photos
        // exist UpdateTask saves them again off the main thread.
        if(sender != null) {
            ImageChooserUtil.IMG_TYPE type = (ImageChooserUtil.IMG_TYPE) sender;
            switch(type) {
                case OTHER:
                    mPhotoSelectorAdapter.notifyDataSetChanged();
                    if(Bimp.tempOtherBitmap.size() != 0) {
                        new UpdateTask(getApplicationContext(), Bimp.tempOtherBitmap).execute();
                    }
                    break;
                default: break;
            }
        }
    }


    /**
     * The constructor copies the list, so adding to the shared list does not disturb the
     * background loop. The ImageItem objects are still shared, so paths set here are visible
     * through Bimp.tempOtherBitmap.
     */
    class UpdateTask extends AsyncTask<Void, Integer, Integer> {

        private Context context;
        private ArrayList<ImageItem> list;
        UpdateTask(Context context, ArrayList<ImageItem> list) {
            this.context = context;
            this.list = new ArrayList<ImageItem>(list);
        }
        @Override
        protected void onPreExecute() {
            ok = false;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if(list != null && list.size() != 0) {
                for(ImageItem param : list) {
                    // Only items that already have a path are saved again. Each gets a new file
                    // name of the form millis_index, for example "<millis>_2" for the third item.
                    if(!TextUtils.isEmpty(param.getImagePath())) {
                        String fileName = String.valueOf(System.currentTimeMillis()) + "_" + list.indexOf(param);
                        param.setImagePath(FileUtils.saveBitmap(param.getBitmap(), fileName));
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer result) {
            ok = true;
        }
    }

	@Override
	public void onStart(RequestConstant.RequestIdentify tag, Code flag) {
		
	}

	@Override
	public void onSuccess(RequestConstant.RequestIdentify tag, ResponseInfo<Object> data) {
		switch (tag.getTag()) {
		case UPLOAD_IMG:
			try {
				JSONObject jsonObject = new JSONObject((String) data.result);
				if(jsonObject != null) {
                    String urls = jsonObject.optString("urls");
                    if(!TextUtils.isEmpty(urls)) {
                        String[] imgs;
                        // Normalises the comma-separated "urls" value by stripping one trailing
                        // comma before splitting. For example, "a.jpg,b.jpg," becomes
                        // ["a.jpg","b.jpg"], and "a.jpg," becomes ["a.jpg"]. A value with no comma
                        // becomes a one-element array.
                        if(urls.contains(",")) {
                            if(urls.endsWith(",")) {
                                urls = urls.substring(0, urls.length() - 1);
                            }
                            imgs = urls.split(",");
                        } else {
                            imgs = new String[]{urls};
                        }
                        Bimp.assignmentImageItem(imgs, ImageChooserUtil.IMG_TYPE.OTHER);
                    }
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even when the response does not parse as JSON, so the request then goes out
			// with whatever image data the list already holds.
			commitComment();
			break;
		case AFTERSALE:
			ToastUtil.showMessage(this,"申请售后提交成功");
	        Intent intent = new Intent();
	        // RESULT_OK with an empty intent tells the caller the request was filed; control then
	        // falls into default, which only breaks.
	        setResult(RESULT_OK, intent);
	        finish();
		default:
			break;
		}
		
	}

	@Override
	public void onFailure(RequestConstant.RequestIdentify tag, Throwable e) {
		
	}

	@Override
	public void onFinish(RequestConstant.RequestIdentify tag) {
		
	}

    
}
