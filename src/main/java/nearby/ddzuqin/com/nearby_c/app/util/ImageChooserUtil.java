/*
 * Offers a choice between camera and gallery for picking an image: showChooserDialog builds an
 * ImageChooserDialog whose key callback sends a tap on the camera row to takePhoto and a tap on
 * the picture row to onGallery. The camera path starts a capture for a result under request code
 * TAKE_PICTURE, while the gallery path opens AlbumActivity with the IMG_TYPE as its "type" extra.
 */
package nearby.ddzuqin.com.nearby_c.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import java.io.Serializable;
import java.util.List;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.app.dialog.ImageChooserDialog;
import nearby.ddzuqin.com.nearby_c.photoselector.AlbumActivity;

public class ImageChooserUtil{

    public static final int TAKE_PICTURE = 1;
    public static final String CERTIFICATE_NOTIFICATION = "0x100";
    public static final String COMPLETE_NOTIFICATION = "0x101";

    private Context context;

    public static void showChooserDialog(final Context context, final IMG_TYPE type){
        ImageChooserDialog mDialog = new ImageChooserDialog(context, R.style.Dialog, new ImageChooserDialog.IKeyAction() {
            @Override
            public void keyEvent(View v) {
                switch (v.getId()){
                    case R.id.tv_camera:{
                       // The cast requires the given context to be an Activity, because only an
                       // Activity can start another for a result.
                       takePhoto((Activity) context);
                    }
                    break;
                    case R.id.tv_picture:{
                        onGallery(context, type);
                    }
                    break;
                }
            }
        });
        mDialog.setContentView(R.layout.imagechooser_layout);
        mDialog.show();
    }

    /**
     * 到图库去
     */
    public static void onGallery(Context context, IMG_TYPE type) {
        Intent intent = new Intent(context, AlbumActivity.class);
        // Putting the enum into the intent relies on IMG_TYPE being Serializable.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 拍照
     */
    public static void takePhoto(Activity context) {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The captured photo comes back through the caller's onActivityResult under requestCode
        // TAKE_PICTURE.
        context.startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    public void processResult(int requestCode, int resultCode, Intent data) {
    }

    public interface IsuccessCallback{
        void chooseImgCallback(List<String> pathArray);
    }

    public static enum IMG_TYPE implements Serializable {
        HEADPORTAL, // 头像
        CERTIFICATE, // 证件相关
        ENVIRONMENT,//工作环境
        OTHER		// 其他
    }

}
