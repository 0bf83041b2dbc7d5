/*
 * Activity shell on BaseActivity with DemoPresenter as its presenter type. createPresenter
 * delegates to newPresenter, which returns null, and onCreate only calls through. Every
 * bottom-navigation selection returns false, so the tapped item is not shown as selected.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import unnamed.DemoPresenter;

public class TestDemoActivity extends BaseActivity<DemoPresenter>  implements BottomNavigationView.OnNavigationItemSelectedListener {

    @Override
    public DemoPresenter createPresenter() {
        return newPresenter();
    }

    public DemoPresenter newPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }
}
