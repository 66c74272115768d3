/*
 * Base fragment that builds its view once and reuses it, and offers shared helpers to subclasses.
 * onAttach stores the application and the local broadcast manager. onCreateView inflates the
 * layout from getLayoutId, binds ButterKnife fields, caches the drone and API data, and then calls
 * initView followed by initData. Subscriptions gathered through addSubscription are cleared in
 * onDestroyView. The wait-dialog helpers delegate to the host activity only when it implements
 * IDialog.
 */
package com.calmevel.android.project.agriculture.ground;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.view.dialog.IDialog;
import com.calmevel.android.project.view.dialog.WaitDialog;
import com.raltatix.android.client.Drone;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.britevel.services.android.impl.communication.model.APiData;
import org.jetbrains.annotations.NotNull;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, IBaseFragment {

    /**
     * Set on every onCreateView call. inflateView depends on it, so inflateView cannot be used
     * before the first onCreateView.
     */
    protected LayoutInflater mInflater;
    /**
     * Kept across onDestroyView, so a recreated view hierarchy gets this same View back instead of
     * a new inflation.
     */
    protected View rootView;
    private LocalBroadcastManager broadcastManager;
    /**
     * Read once, in onCreateView. getDrone instead asks the application on each call, so the two
     * can differ if the application's drone is replaced.
     */
    protected Drone drone;
    protected BaseApp dpApp;
    protected APiData aPiData;

    private CompositeDisposable disposables;

    /**
     * 添加订阅
     */
    public void addSubscription(Disposable subscription) {
        // Created lazily, so a fragment that never subscribes allocates no container.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        // onDestroyView clears this container, disposing what it holds; it stays usable for
        // subscriptions added later.
        disposables.add(subscription);
    }

    public boolean isLogin() {
        return AppPrefs.getInstance().isLogin();
    }

    protected AppPrefs getAppPrefs() {
        return AppPrefs.getInstance();
    }

    public BaseApp getApplication() {
        return BaseApp.getInstance();
    }

    protected LocalBroadcastManager getBroadcastManager() {
        return broadcastManager;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Uses dpApp, which onAttach sets, so calling this before the fragment is attached fails.
     */
    public Drone getDrone() {
        return dpApp.getDrone();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dpApp = this.getApplication();
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, so subscriptions tied to the old view end here even though
        // rootView itself survives.
        if (null != disposables && !disposables.isDisposed()) {
            disposables.clear();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates with a null parent, so layout params declared on the root element of res are not
     * applied.
     */
    protected View inflateView(int res) {
        return mInflater.inflate(res, null);
    }


    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        // Only the first call builds the view. initView and initData therefore run once per
        // fragment instance, not once per view creation.
        if (this.rootView == null) {
            int layoutRes = this.getLayoutId();
            // A layout id of 0 falls back to Fragment's own onCreateView instead of inflating a
            // resource.
            if (layoutRes == 0) {
                this.rootView = super.onCreateView(inflater, container, savedInstanceState);
            } else {
                // attachToRoot is false because the framework adds the returned view to the
                // container itself.
                this.rootView = inflater.inflate(layoutRes, container, false);
            }
            // Binding comes before initView so that bound fields are already filled when
            // subclasses set up their views.
            ButterKnife.bind(this, rootView);

            dpApp = this.getApplication();
            drone = dpApp.getDrone();
            aPiData = APiData.getInstance();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void initView(View v) {

    }

    @Override
    public void initData() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Shows nothing and returns null when the host is not an IDialog. That also covers a detached
     * fragment, where getActivity is null and instanceof is false.
     */
    protected WaitDialog showDialog(int msgId) {
        FragmentActivity activity = getActivity();
        if (activity instanceof IDialog) {
            return ((IDialog) activity).showWaitDialog(msgId);
        }
        return null;
    }

    protected void hideDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof IDialog) {
            ((IDialog) activity).hideWaitDialog();
        }
    }

    protected WaitDialog showDialog(String msg) {
        FragmentActivity activity = getActivity();
        if (activity instanceof IDialog) {
            return ((IDialog) activity).showWaitDialog(msg);
        }
        return null;
    }

    /**
     * Uses the loading string resource as the message.
     */
    protected WaitDialog showDialog() {
        return showDialog(BaseApp.getResString(R.string.loading));
    }


    /**
     * Returns true when camera access is already granted, and always below API 23, where there are
     * no runtime permissions. Otherwise it asks through the host activity with request code 1 and
     * returns false, so the caller has to act again once the grant result arrives.
     */
    protected boolean requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissions[] = {Manifest.permission.CAMERA};
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        permissions,
                        1);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Builds an explicit Intent for clazz and starts it through the Fragment's own startActivity.
     */
    protected void startActivity(Context mContext, Class<?> clazz) {
        startActivity(new Intent(mContext, clazz));
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean onBackPressed() {
        return false;
    }
}
