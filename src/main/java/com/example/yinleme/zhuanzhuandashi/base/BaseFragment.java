package com.example.yinleme.zhuanzhuandashi.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.yinleme.zhuanzhuandashi.App;

import unnamed.PreferenceManager;

/**
 * Base for the main screen's tab fragments: the app, its preferences, and the host activity's
 * loading dialog. The fragments register with EventBus themselves.
 */
public class BaseFragment extends Fragment {

    public App app = App.getInstance();
    public PreferenceManager prefs = PreferenceManager.getInstance();

    public void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity<?>) activity).showLoadingDialog();
        }
    }

    public void dismissLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity<?>) activity).dismissLoading();
        }
    }
}
