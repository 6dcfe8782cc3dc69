/*
 * Shows a two-page swipeable pager whose adapter creates the messages fragment for page 0 and the
 * About fragment for page 1.
 */
package com.draneno.geniussublimemessagesfree;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Launcher activity: a pager with the messages page (MainActivity1) and the About page.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ViewPager pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Any position other than 0 yields About, so this branch must stay in step with
				// getCount.
				if (position == 0) {
					return new MainActivity1();
				}
				return new About();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}

}
