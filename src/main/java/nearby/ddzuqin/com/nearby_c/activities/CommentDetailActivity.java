/*
 * Shows the review left for one order. onLoadView reads the order id from the launching intent
 * and, when it is non-zero, requests the review with this activity as the response handler.
 * onSuccess then parses the JSON text into the Comment held in mComment, and initVlaue copies its
 * avatar, star rating, text and photo list into the bound views. Until that response arrives the
 * views keep their layout defaults, and the start, failure and finish callbacks do nothing.
 */
package nearby.ddzuqin.com.nearby_c.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import nearby.ddzuqin.com.nearby_c.R;
import nearby.ddzuqin.com.nearby_c.adapter.CommentPhotoAdapter;
import nearby.ddzuqin.com.nearby_c.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_c.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_c.app.views.MyGridView;
import nearby.ddzuqin.com.nearby_c.base.BaseActivity;
import nearby.ddzuqin.com.nearby_c.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_c.core.VViewTag;
import nearby.ddzuqin.com.nearby_c.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_c.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_c.model.Comment;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;

@VLayoutTag(R.layout.activity_commentdetail)
public class CommentDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, RequestManager.ResponseHandler {

    @VViewTag(R.id.ratingbar)
    private RatingBar mRatingBar;
    @VViewTag(R.id.iv_headportrait)
    private CircleImageView headportrait;
    @VViewTag(R.id.tv_comment)
    private TextView comment;
    @VViewTag(R.id.gridview)
    private MyGridView mMyGridView;
    private Comment mComment;
    private CommentPhotoAdapter mCommentPhotoAdapter;

    /**
     * Order whose review is shown; 0 means the intent carried no "orderId" extra, and then
     * initData sends no request.
     */
    private int orderId;

    @Override
    public void onLoadView() {

        setmTitleView("评价详情");
        orderId = getIntent().getIntExtra("orderId", 0);
        initData();
    }

    private void initData() {
        if (orderId != 0) {
            RequestFactory.commentDetail(this, orderId, this);
        }
    }

    /**
     * Fills the views from mComment, so it must run only after onSuccess has parsed a response; an
     * empty response parses to null and fills nothing.
     */
    private void initVlaue() {
        if (mComment == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(mComment.getHeadPortrait(), headportrait, ImageLoaderOptionUtil.getDefaultOption());
        mRatingBar.setRating(mComment.getStar());
        comment.setText(mComment.getContent());
        if (mComment.getPictures() != null) {
            // A new adapter holding the comment's picture list is set on the grid each time; with
            // no list the grid is hidden rather than left empty.
            mCommentPhotoAdapter = new CommentPhotoAdapter(this);
            mCommentPhotoAdapter.setList(mComment.getPictures());
            mMyGridView.setAdapter(mCommentPhotoAdapter);
        } else {
            mMyGridView.setVisibility(View.GONE);
        }

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        // Only COMMENTDETAIL responses are handled; any other tag falls through the switch and is
        // ignored.
        switch (identify.getTag()) {
            case COMMENTDETAIL:
                LogUtil.d("orderdetail", result.result.toString());
                // The response body is read as a JSON string, so the cast to String must hold for
                // this request.
                mComment = JSON.parseObject((String) result.result, Comment.class);
                initVlaue();
                break;
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }

}
