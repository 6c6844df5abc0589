/*
 * Shows battery balance data as pages in a swipeable pager: a summary page, one or two table pages
 * and a graph page, with the set of pages chosen by the product type reported by the model. A
 * subtitle strip with prev/next buttons stays in step with the pager, and the selected page index
 * is stored in the model so it can be restored when the view is rebuilt. onCreateView fills
 * mViewList, which the adapter reads by position and OnUpdateInfo uses to refresh the current
 * page, so onCreateView must run before OnUpdateInfo or OnLoad. The start button asks for
 * confirmation, then runs a chain of device operations that ends by switching to the doing screen.
 */
package com.meltetor.chargerm;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meltetor.chargerm.ap.dialog.DialogDoing;
import com.meltetor.chargerm.ap.view.ViewBalanceGraph;
import com.meltetor.chargerm.ap.view.ViewBalanceSummary;
import com.meltetor.chargerm.ap.view.ViewBalanceTable;
import com.meltetor.chargerm.ap.view.ViewSubtitle;
import com.meltetor.chargerm.ap.view.ViewUpdateInfoable;
import com.meltetor.chargerm.model.OperationBase;
import com.meltetor.chargerm.model.OperationReadBatteryStatus;
import com.meltetor.chargerm.model.OperationReadInfo;
import com.meltetor.chargerm.model.OperationStart;
import com.meltetor.chargerm.model.Model;
import com.meltetor.chargerm.utils.STR;
import com.meltetor.grlib_common1.dialog.GrDialogBase;

import java.util.ArrayList;

//
// バランス・ビュー
//
public class FragmentBalance extends FragmentBase {

	//
	// フィールド
	//

	// ViewPager
	private PagerContentsAdapter mPagerContentsAdapter;
	/**
	 * Assigned only in onCreateView; OnUpdateInfo reads its current item, so it must not run
	 * before the view is created.
	 */
	private ViewPager mViewPager;
	/**
	 * The index in this list is the pager position and the subtitle page, and the adapter hands
	 * out these same view instances by position.
	 */
	private ArrayList<ViewUpdateInfoable> mViewList = new ArrayList<ViewUpdateInfoable>();

	// Subtitle
	private ViewSubtitle mViewSubtitle;

	// Button
	private Button mButtonStart;

	//
	// UpdateInfo
	//
	@Override
	public boolean OnUpdateInfo() {
		// The base class decides whether updating goes ahead; a false result is passed on and the
		// page is left untouched.
		if (!super.OnUpdateInfo()) {
			return false;
		}

		// 現在選択されている View も更新
		ViewUpdateInfoable v = mViewList.get(mViewPager.getCurrentItem());
		// Only the page being shown is refreshed, and only while it is visible; other pages are
		// told about selection through OnViewSelected in the page-change listener.
		if (v.getVisibility() == View.VISIBLE) {
			v.UpdateInfo();
		}

		return true;	
	}

	//
	// ロード
	//
	@Override
	public void OnLoad() {
		// 現在選択されている View も更新
		OnUpdateInfo();
	}

	//
	// 生成
	//
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.balance, container, false);

		// ---------------------------------------
		// ビューを一旦作成して、ビュー構成を決める
		// ---------------------------------------

		// ビュー・リストを作成
		ArrayList<String> arrayTitles = new ArrayList<String>();
		// Cleared first because onCreateView can run again on the same fragment; without this,
		// views would pile up and positions would no longer match the titles.
		mViewList.clear();
		mViewList.add(new ViewBalanceSummary(getActivity()));
		arrayTitles.add(STR.LANG(R.string.L20050));

		// Page set by product: POLARON_PRO gets summary, two tables (index 0 and 1) and a graph, 4
		// pages in all; POLARON_EX1400 and every other product get summary, one table and a graph,
		// 3 pages, with flags that differ per product.
		if (mModel.GetInfoProduct() == Model.POLARON_EX1400) {
			mViewList.add(new ViewBalanceTable(false, 0, true, getActivity()));
			arrayTitles.add(STR.LANG(R.string.L20051));
		}
		else {
			mViewList.add(new ViewBalanceTable(false, 0, false, getActivity()));
			arrayTitles.add(STR.LANG(R.string.L20051));
		}
		
		if (mModel.GetInfoProduct() == Model.POLARON_PRO) {
			mViewList.add(new ViewBalanceTable(true, 1, false, getActivity()));
			arrayTitles.add(STR.LANG(R.string.L20051));
		}
		
		if (mModel.GetInfoProduct() == Model.POLARON_PRO) {
			mViewList.add(new ViewBalanceGraph(true, false, getActivity()));
			arrayTitles.add(STR.LANG(R.string.L20049));
		}
		else if (mModel.GetInfoProduct() == Model.POLARON_EX1400) {
			mViewList.add(new ViewBalanceGraph(false, true, getActivity()));
			arrayTitles.add(STR.LANG(R.string.L20049));
		}
		else {
			mViewList.add(new ViewBalanceGraph(false, false , getActivity()));
			arrayTitles.add(STR.LANG(R.string.L20049));
		}

		// ---------------------------------------
		// View 構築
		// ---------------------------------------

		// タイトル・ビュー設定
		TextView text_title = (TextView) view.findViewById(R.id.text_title);
		text_title.setText(STR.LANG(R.string.L20007));

		// サブタイトル・ビュー構築
		mViewSubtitle = (ViewSubtitle) view.findViewById(R.id.view_subtitle);
		// The subtitle gets the same title list, so its page count matches mViewList, and the next
		// button relies on that count as its upper bound.
		mViewSubtitle.Build(arrayTitles, new ViewSubtitle.OnButtonClickListener() {

			@Override
			public void OnPrevButtonClick() {
				// 前のページへ
				if (mViewPager.getCurrentItem() > 0) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
				}
			}

			@Override
			public void OnNextButtonClick() {
				// 次のページへ
				if (mViewPager.getCurrentItem() < mViewSubtitle.GetPageCount() - 1) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				}
			}
		});

		// ページ・コンテンツ・アダプタの作成
		mPagerContentsAdapter = new PagerContentsAdapter(mViewList.size());

		// ページ・コンテンツ・ビューの作成
		mViewPager = (ViewPager) view.findViewById(R.id.pager_contents);

		// コンテンツ・ビューにアダプタを設定
		mViewPager.setAdapter(mPagerContentsAdapter);

		// ページ変更イベント・ハンドラ
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// DoingViewIndex 保存
				mModel.SetDoingViewIndex(position);

				// ビューを切り替えたことを通知
				mViewList.get(position).OnViewSelected();

				// サブタイトル・タイトル・ビューを切り替え
				mViewSubtitle.SetPage(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The saved page is restored, and the subtitle is set directly as well so it matches
		// without relying on the page-change listener.
		mViewPager.setCurrentItem(mModel.GetDoingViewIndex());
		mViewSubtitle.SetPage(mModel.GetDoingViewIndex());

		// ---------------------------------------
		// ボタン設定
		// ---------------------------------------

		mButtonStart = (Button) view.findViewById(R.id.button_start);
		mButtonStart.setVisibility(View.VISIBLE);
		mButtonStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final String strMessage;

				// 電池本数チェック
				if (mModel.GetInfoBattCells() == 0) {
					strMessage = STR.LANG(R.string.L25001);
				}
				else {
					strMessage = String.format(STR.LANG(R.string.L25002), mModel.GetInfoBattCells());
				}


				// ----------------------------------------------
				// ダイアログを実行
				// ----------------------------------------------
				final DialogDoing dlg = new DialogDoing(getActivity());
				dlg.SetTitle(STR.LANG(R.string.L20007));

				// ビルド
				dlg.Build(strMessage, mModel.GetChargeModeList(), mModel.GetDischargeModeList(), false, false);

				// ボタン
				String strLabels[];
				strLabels = new String[2];
				strLabels[0] = STR.LANG(R.string.L10002);
				strLabels[1] = STR.LANG(R.string.L10034);
				dlg.AddButtons(strLabels);

				// ======================================
				// コールバック
				// ======================================
				dlg.SetOnDialogResultListener(new GrDialogBase.OnDialogResultListener() {
					public boolean OnDialogResult(GrDialogBase dialog, int retPosition) {

						// Position 0 is the first label's button and only closes the dialog;
						// position 1 starts the operation chain.
						switch(retPosition) {

						case 0:
							break;
						case 1:
							// Each step starts only from the previous step's success callback:
							// read battery status, then start, then read info, then GoDoing. Any
							// failure ends the chain silently and the screen stays as it is. Both
							// of the first two operations are given OPSTART_LCB with zero bytes,
							// and start is given no buffer.
							mCommunicator.ActionOperation(
									new OperationReadBatteryStatus(
											new OperationBase.OnOperationResultListener() {
												@Override
												public void OnOperationResultSuccess() {
													mCommunicator.ActionOperation(
															new OperationStart(
																	new OperationBase.OnOperationResultListener() {
																		@Override
																		public void OnOperationResultSuccess() {
																			mCommunicator.ActionOperation(
																					new OperationReadInfo(
																							new OperationBase.OnOperationResultListener() {
																								@Override
																								public void OnOperationResultSuccess() {
																									MainContext.GetInstance().GoDoing();
																								}

																								@Override
																								public void OnOperationResultFail(int errorCode) {
																								}
																							}));
																		}
																		@Override
																		public void OnOperationResultFail(int errorCode) {
																		}
																	},
																	(short)	Model.OPSTART_LCB,
																	(byte)	0,
																	(byte)	0,
																	null
																	));
												}

												@Override
												public void OnOperationResultFail(int errorCode) {
												}
											},
											(short)	Model.OPSTART_LCB,
											(byte)	0,
											(byte)	0
											));
							break;
						}

						// ダイアログを閉じる
						return true;
					}
				});
				dlg.show();

				return;
			}
		});

		// ビュー状態を設定
		mModel.SetViewState(Model.VIEW_STATE_BALANCE);

		return view;
	}

	public class PagerContentsAdapter extends PagerAdapter {

		private int mCount;

		public PagerContentsAdapter(int count) {
			// ビュー・カウントを保存
			mCount = count;
		}

		// 再生成のため。
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed when the data set changes,
			// so it instantiates the pages again.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return (view == object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 指定位置のビューを取得してプラグイン
			View v = mViewList.get(position);
			// The page view from mViewList is attached here, and destroyItem detaches it, so the
			// same instance can be attached again when the page comes back.
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
