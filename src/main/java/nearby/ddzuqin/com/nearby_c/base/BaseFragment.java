/*
 * Fragment counterpart of the base activity. In onCreate it takes the notification manager from
 * the host's application, runs the view and notification helpers, and then runs any actions queued
 * meanwhile. Listeners are owned by the fragment and removed in onDestroy, and on detach its
 * requests are cancelled. setContentView and findViewById are part of IVActivity, but here they do
 * nothing and return null.
 */
package nearby.ddzuqin.com.nearby_c.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;

import nearby.ddzuqin.com.nearby_c.core.IVActivity;
import nearby.ddzuqin.com.nearby_c.core.IVApplication;
import nearby.ddzuqin.com.nearby_c.core.IVSurface;
import nearby.ddzuqin.com.nearby_c.core.VNotificationUtil;
import nearby.ddzuqin.com.nearby_c.core.VViewUtil;
import nearby.ddzuqin.com.nearby_c.core.request.RequestManager;

import org.vwork.utils.notification.IVNotificationListener;
import org.vwork.utils.notification.VNotificationManager;

public class BaseFragment extends Fragment implements IVActivity {
    /**
     * Open only while onCreate runs; it is null afterwards, so later addLoadedAction calls are
     * dropped.
     */
    private LinkedList<Runnable> mOnLoadedActionList;
    private VNotificationManager mNotificationManager;
    private IVApplication mApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOnLoadedActionList = new LinkedList<Runnable>();

        // Needs the fragment to be attached, since getActivity() is used to reach the application.
        mApplication = (IVApplication) getActivity().getApplication();
        mNotificationManager = mApplication.getNotificationManager();

        VViewUtil.initViews(this);
        VNotificationUtil.initNotification(this);

        Runnable action;
        // Each queued action runs once, in insertion order; the update clause runs the action that
        // the body has just fetched.
        for (Iterator<Runnable> iterator = mOnLoadedActionList.iterator(); iterator.hasNext(); action.run()) {
            action = iterator.next();
        }

        mOnLoadedActionList.clear();
        mOnLoadedActionList = null;

    }

    @Override
    public void setContentView(int layoutResId) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops this fragment's listeners from the application-wide manager.
        removeListeners();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The request manager is asked to cancel requests for the host activity when this fragment
        // leaves it.
        RequestManager.cancelRequest(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding a fragment through a transaction does not call onResume or onPause
        // itself, so the matching callback is invoked here by hand.
        if (!hidden) {
            onResume();
        } else {
            onPause();
        }
    }

    @Override
    public void addListener(String key, IVNotificationListener ivNotificationListener) {
        mNotificationManager.addListener(this, key, ivNotificationListener);
    }

    public void notifyListener(String key, Object value) {
        mNotificationManager.notifyListener(key, value);
    }

    public void removeListeners() {
        if (mNotificationManager != null) {
            mNotificationManager.removeListeners(this);
        }
    }

    @Override
    public void addLoadedAction(Runnable runnable) {
        if (mOnLoadedActionList != null)
            mOnLoadedActionList.add(runnable);
    }

    @Override
    public Context getContext() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }

    @Override
    public View findViewById(int id) {
        return null;
    }

    public View inflateView(int layoutId) {
        // The view is inflated without a parent, so its layout params in the XML root are not
        // applied until it is added somewhere.
        return View.inflate(this.getActivity(), layoutId, null);
    }


    public IVSurface getSurface() {
        return this;
    }
}
