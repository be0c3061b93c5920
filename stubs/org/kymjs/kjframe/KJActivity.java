/*
 * Stand-in for KJFrame's KJActivity (org.kymjs.kjframe): on create it calls setRootView, fills the
 * @BindView fields with the views of the content, then calls initData and initWidget. onClick passes
 * the click to widgetClick, and changeFragment shows one fragment in a container, hiding the last.
 * On destroy it calls unRegisterBroadcast.
 */
package org.kymjs.kjframe;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.ui.KJFragment;

import java.lang.reflect.Field;

public abstract class KJActivity extends Activity implements View.OnClickListener {

	public Activity aty;
	private KJFragment shownFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty = this;
		KJActivityStack.create().add(this);
		setRootView();
		bindViews(this, getWindow().getDecorView(), KJActivity.class);
		initData();
		initWidget();
	}

	@Override
	protected void onDestroy() {
		unRegisterBroadcast();
		KJActivityStack.create().remove(this);
		super.onDestroy();
	}

	/** Called when the screen is destroyed, for subclasses to unregister their receivers. */
	public void unRegisterBroadcast() {
	}

	public abstract void setRootView();

	public void initData() {
	}

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	/** Adds the fragment to the container the first time, then shows it and hides the one shown before. */
	public void changeFragment(int containerId, KJFragment fragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (!fragment.isAdded()) {
			transaction.add(containerId, fragment);
		} else {
			fragment.onChange();
		}
		if (shownFragment != null && shownFragment != fragment) {
			transaction.hide(shownFragment);
		}
		transaction.show(fragment).commit();
		shownFragment = fragment;
	}

	/** Sets every @BindView field declared in target's classes below stop to the view with its id. */
	public static void bindViews(Object target, View root, Class<?> stop) {
		for (Class<?> c = target.getClass(); c != stop && c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind != null) {
					try {
						field.setAccessible(true);
						field.set(target, root.findViewById(bind.id()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
