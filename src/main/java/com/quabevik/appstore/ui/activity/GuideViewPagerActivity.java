/*
 * Shows three swipeable guide pages with a dot indicator. The last page has a start button that
 * records the guide as seen and moves on to LoginActivity. initWidget inflates the three page
 * views once, fills them with their images and keeps them in guidePages, where an inline
 * PagerAdapter serves them. onPageSelected moves the highlighted dot. The preferences named by
 * preferenceName get isFirstIn = "2", the value Guide_Welcome reads, only when the start button is
 * pressed, so leaving the guide any other way writes nothing.
 */
package com.quabevik.appstore.ui.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.quabevik.appstore.R;
import com.quabevik.appstore.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 引导页对历史记录的保存(状态的保存由PreferencceHelper实现)
 */
public class GuideViewPagerActivity extends KJActivity implements ViewPager.OnPageChangeListener {

	public static String preferenceName="userdata_fist";
	
	private Button startButton;

	@BindView(id = R.id.viewpager)
	private ViewPager viewPager;
	private View guidePage1;
	private View guidePage2;
	private View guidePage3;
	private List<View> guidePages;

	// 显示当前页码的小圆点
	@BindView(id = R.id.dot_linearlayout)
	private LinearLayout dotLayout;
	// 指引图片id数组
	private static final int guideImages[] = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };

	// 当前页
	private int mCurrentPage = 0;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_guide_viewpager);
	}

	@Override
	public void initData() {
		super.initData();

	}

	@Override
	public void initWidget() {
		super.initWidget();

		LayoutInflater inflater = LayoutInflater.from(this);// 得到加载器

		guidePage1 = inflater.inflate(R.layout.view_guide_page_1, null);
		guidePage2 = inflater.inflate(R.layout.view_guide_page_2, null);
		guidePage3 = inflater.inflate(R.layout.view_guide_page_3, null);

		((ImageView) guidePage1.findViewById(R.id.iv_guide1))
				.setImageBitmap(BitmapUtils.readBitmap(aty, guideImages[0]));
		((ImageView) guidePage2.findViewById(R.id.iv_guide2))
				.setImageBitmap(BitmapUtils.readBitmap(aty, guideImages[1]));
		((ImageView) guidePage3.findViewById(R.id.iv_guide3))
				.setImageBitmap(BitmapUtils.readBitmap(aty, guideImages[2]));
		
		guidePages = new ArrayList<View>();

		guidePages.add(guidePage1);
		guidePages.add(guidePage2);
		guidePages.add(guidePage3);

		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {

				// Identity comparison works because instantiateItem returns the page view itself
				// as the key.
				return view == object;
			}

			@Override
			public int getCount() {

				return guidePages.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Removes the same view instantiateItem added for this position, so each page is
				// attached at most once.
				container.removeView(guidePages.get(position));// 从容器中删除
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(guidePages.get(position));// 根据页码向容器中添加View
				return guidePages.get(position);
			}

		});

		viewPager.setOnPageChangeListener(this);// 设置监听事件

		// The start button exists only in the third page's layout.
		startButton = (Button) guidePage3.findViewById(R.id.start_button);
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Written before leaving, under "isFirstIn" in the preferences named by
				// preferenceName, where Guide_Welcome looks for "2" to skip the guide.
				PreferenceHelper.write(aty, preferenceName, "isFirstIn", "2");
				startActivity(new Intent(aty, LoginActivity.class));
				finish();
			}

		});
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Clears the dot at the previous index and highlights the new one. dotLayout must hold one
	 * ImageView child per page, in page order. mCurrentPage starts at 0 to match the pager's first
	 * page. Example: swiping from page 0 to page 1 unchecks child 0, checks child 1 and sets
	 * mCurrentPage to 1.
	 */
	@Override
	public void onPageSelected(int currentPage) {
		((ImageView) dotLayout.getChildAt(mCurrentPage)).setImageResource(R.drawable.point_unchecked);// 不选中
		((ImageView) dotLayout.getChildAt(currentPage)).setImageResource(R.drawable.point_checked);// 被选中
		mCurrentPage = currentPage;
	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
