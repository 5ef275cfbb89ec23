/*
 * Hosts four tabs, home, attention, recommend and mine, in one frame and swaps them with fragment
 * transactions, and routes top-bar buttons to search, history, collections and live. Each show
 * method opens a transaction in the shared transaction field, adds its fragment under its MainTab
 * tag only the first time, hides every tagged fragment through hidenAllFragment and then shows its
 * own before committing, so hidenAllFragment only works inside such a transaction. History,
 * collections and live need a logged-in user, and live also needs a bound phone.
 */
package com.garnonia.luyan.ui.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.garnonia.luyan.R;
import com.garnonia.luyan.base.BaseActivity;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.ui.fragment.AttentionFragment;
import com.garnonia.luyan.ui.fragment.MainPageFragment;
import com.garnonia.luyan.ui.fragment.MineFragment;
import com.garnonia.luyan.ui.fragment.RecommendFragment;

import java.util.Map;

public class MainPageActivity extends BaseActivity {
	public static final String TAG = MainPageActivity.class.getName();
	private AttentionFragment attentionFragment;
	private RecommendFragment recommendFragment;
	private MineFragment mineFragment;
	private MainPageFragment mainPageFragment;
	/**
	 * Shared by each show method and hidenAllFragment; it is replaced at the start of every show
	 * call and committed at its end.
	 */
	private FragmentTransaction transaction;
	private FragmentManager fm;

	@Override
	protected int setContent() {
		return R.layout.activity_main;
	}

	@Override
	protected void initView() {
		ShareSDK.initSDK(this);
		viewUtils.setOnClickListener(R.id.rb_mainpage_homepage, this);
		viewUtils.setOnClickListener(R.id.rb_mainpage_attention, this);
		viewUtils.setOnClickListener(R.id.rb_mainpage_recoment, this);
		viewUtils.setOnClickListener(R.id.rb_mainpage_my, this);
		viewUtils.setOnClickListener(R.id.iv_mainpage_live, this);
		viewUtils.setOnClickListener(R.id.iv_maintopbar_search, this);
		viewUtils.setOnClickListener(R.id.iv_maintopbar_history, this);
		viewUtils.setOnClickListener(R.id.iv_maintopbar_collection, this);

	}

	@Override
	protected void initAnimation() {

	}

	@Override
	protected void initData() {
		// fm must be set before showMainPage, since every show method and hidenAllFragment rely on
		// it. Tabs the manager kept through a recreation are taken back into their fields.
		fm = getSupportFragmentManager();
		mainPageFragment = (MainPageFragment) fm.findFragmentByTag(MainTab.MAIN.getTag());
		attentionFragment = (AttentionFragment) fm.findFragmentByTag(MainTab.ATTEN.getTag());
		recommendFragment = (RecommendFragment) fm.findFragmentByTag(MainTab.RECOME.getTag());
		mineFragment = (MineFragment) fm.findFragmentByTag(MainTab.MINE.getTag());
		showMainPage();
	}


	@Override
	protected void onDataOk(String id, Map<String, Object> result) {

	}

	@Override
	protected void onDataError(String id) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.rb_mainpage_homepage:
				viewUtils.setViewShow(R.id.actionbar, true);
				showMainPage();
				break;
			case R.id.rb_mainpage_attention:
				viewUtils.setViewShow(R.id.actionbar, true);
				showAttentionPage();
				break;
			case R.id.rb_mainpage_recoment:
				viewUtils.setViewShow(R.id.actionbar, true);
				showRecomendPage();
				break;
			case R.id.rb_mainpage_my:
				// Only the mine tab hides the action bar; each of the other tabs shows it again.
				viewUtils.setViewShow(R.id.actionbar, false);
				showMinePage();
				break;
			case R.id.iv_mainpage_live:
				navigationToLive();
				break;
			case R.id.iv_maintopbar_collection:
				// The collection button passes 1 and the history button 0 as the "int" extra, each
				// only after UserControl confirms a login.
				if (UserControl.getInstanse().checkIsLogin(this)) {
					Intent it = new Intent(this, CollectOrHistActivity.class);
					it.putExtra("int", 1);
					startActivity(it);
				}
				break;
			case R.id.iv_maintopbar_history:
				if (UserControl.getInstanse().checkIsLogin(this)) {
					Intent it = new Intent(this, CollectOrHistActivity.class);
					it.putExtra("int", 0);
					startActivity(it);
				}
				break;
			case R.id.iv_maintopbar_search:
				viewUtils.intent(this, SearchActivity.class);
				break;

			default:
				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, not a held-key repeat, is consumed and handed to viewUtils.appExit
		// instead of closing only this activity; repeats fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			viewUtils.appExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Login is checked before phone binding, and LiveActivity opens only when both checks pass.
	 */
	protected void navigationToLive() {
		if (UserControl.getInstanse().checkIsLogin(this)) {
			if (UserControl.getInstanse().checkIsBindPhone(this)) {
				viewUtils.intent(this, LiveActivity.class);
			}
		}
	}


	protected void showMainPage() {
		transaction = fm.beginTransaction();
		// A fragment is created and added only when neither the field nor the manager holds one
		// for the tag, so later taps on the same tab only hide and show.
		if (null == mainPageFragment
				&& null == fm.findFragmentByTag(MainTab.MAIN.getTag())) {
			mainPageFragment = new MainPageFragment();
			transaction.add(R.id.fl_main_frame, mainPageFragment, MainTab.MAIN
					.getTag());
		}
		hidenAllFragment();
		transaction.show(mainPageFragment);
		transaction.commit();
	}

	protected void showAttentionPage() {
		transaction = fm.beginTransaction();
		if (null == attentionFragment
				&& null == fm.findFragmentByTag(MainTab.ATTEN.getTag())) {
			attentionFragment = new AttentionFragment();
			transaction.add(R.id.fl_main_frame, attentionFragment, MainTab.ATTEN
					.getTag());
		}
		hidenAllFragment();
		transaction.show(attentionFragment);
		transaction.commit();
	}

	protected void showRecomendPage() {
		transaction = fm.beginTransaction();
		if (null == recommendFragment
				&& null == fm.findFragmentByTag(MainTab.RECOME.getTag())) {
			recommendFragment = new RecommendFragment();
			transaction.add(R.id.fl_main_frame, recommendFragment, MainTab.RECOME
					.getTag());
		}
		hidenAllFragment();
		transaction.show(recommendFragment);
		transaction.commit();
	}

	protected void showMinePage() {
		transaction = fm.beginTransaction();
		if (null == mineFragment
				&& null == fm.findFragmentByTag(MainTab.MINE.getTag())) {
			mineFragment = new MineFragment();
			transaction.add(R.id.fl_main_frame, mineFragment, MainTab.MINE
					.getTag());
		}
		hidenAllFragment();
		transaction.show(mineFragment);
		transaction.commit();
	}

	/**
	 * Hides each tab the manager already holds under its tag; a fragment added in the current
	 * transaction is not found yet, since adds apply only after commit, and the show call that
	 * follows makes it visible anyway.
	 */
	protected void hidenAllFragment() {
		if (null != fm.findFragmentByTag(MainTab.MAIN.getTag()))
			transaction.hide(mainPageFragment);
		if (null != fm.findFragmentByTag(MainTab.ATTEN.getTag()))
			transaction.hide(attentionFragment);
		if (null != fm.findFragmentByTag(MainTab.RECOME.getTag()))
			transaction.hide(recommendFragment);
		if (null != fm.findFragmentByTag(MainTab.MINE.getTag()))
			transaction.hide(mineFragment);

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the SDK started in initView.
		ShareSDK.stopSDK(this);
	}


}
