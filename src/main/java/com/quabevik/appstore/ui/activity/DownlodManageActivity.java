/*
 * Download management screen with two tabs, tasks and history, that share the fragccontent
 * container. setRootView adds a task fragment first. Each tab click then builds a new fragment,
 * and switchFragment removes the current one, adds the new one and tracks it in currentFragment.
 * onResume and onPause report the page to StatService.
 */
package com.quabevik.appstore.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.baidu.mobstat.StatService;
import com.quabevik.appstore.R;
import com.quabevik.appstore.ui.fragment.DownloadHistoryFragment;
import com.quabevik.appstore.ui.fragment.DownloadTaskFragment;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 *下载管理界面
 *
 */
public class DownlodManageActivity extends KJActivity {

    @BindView(id=R.id.imgbtn_back)
    private ImageButton backButton;
    @BindView(id=R.id.leftbar_content0)
    private RadioButton taskTabButton;
    @BindView(id=R.id.leftbar_content1)
    private RadioButton historyTabButton;

    private Fragment taskFragment;//下载任务Fragment
    private Fragment historyFragment;//下载历史Fragment

    private Fragment currentFragment;//当前Fragment

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_downloadmanage);
        // A screen rebuilt (e.g. after a turn) has the fragment it showed back already; only a new
        // one gets the task fragment.
        currentFragment=getFragmentManager().findFragmentById(R.id.fragccontent);
        if (taskFragment==null){
            taskFragment=new DownloadTaskFragment();
        }
        if (currentFragment==null){
            getFragmentManager().beginTransaction()
                    .add(R.id.fragccontent, taskFragment).commit();
            currentFragment=taskFragment;
        }
    }

    @Override
    public void initWidget() {
        backButton.setOnClickListener(this);
        taskTabButton.setOnClickListener(this);
        historyTabButton.setOnClickListener(this);
        taskTabButton.setText("下载任务");
        historyTabButton.setText("下载历史");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgbtn_back://返回键
                finish();
                break;
            case R.id.leftbar_content0://下载任务
                // A new instance on each click is never already added, so switchFragment always
                // takes the remove-and-add path, even when the same tab is clicked again.
                taskFragment=new DownloadTaskFragment();
                switchFragment(getFragmentManager().beginTransaction(),taskFragment);
                break;
            case R.id.leftbar_content1://下载历史
                historyFragment=new DownloadHistoryFragment();
                switchFragment(getFragmentManager().beginTransaction(),historyFragment);
                break;
        }
    }

    /**
     * Fragment切换
     */
    private void switchFragment(FragmentTransaction fragmentTransaction,Fragment fragment){
        // Reference comparison; a newly created fragment never equals currentFragment.
        if (currentFragment!=fragment){
            if (!fragment.isAdded()){
                // The current fragment is removed rather than hidden, so its view state is
                // discarded.
                fragmentTransaction.remove(currentFragment).add(R.id.fragccontent,fragment).commit();
            }else {
                fragmentTransaction.remove(currentFragment).show(fragment).commit();
            }
            // 替换当前的fragment
            currentFragment=fragment;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The paired StatService calls mark the period when the page is visible.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
