/*
 * Shows one app's configuration screen. The VRGameContent passed in the intent supplies the name,
 * id and VR switch state, and the stored user's mold value decides which tabs and fragment appear.
 * setRootView reads the intent and opens a loading dialog. initData builds three fragments that
 * share one argument Bundle and, for mold 1 or 3, loads handle lists from the server into the
 * local database. initWidget then applies visibility from mold and the switch state. Toggling the
 * VR checkbox saves the new switch value through DatabaseManager, and the radio buttons swap the
 * fragment in R.id.content.
 */
package com.quabevik.appstore.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.Handle;
import com.quabevik.appstore.domain.User;
import com.quabevik.appstore.domain.VRGameContent;
import com.quabevik.appstore.global.AppConstants;
import com.quabevik.appstore.util.DatabaseManager;
import com.quabevik.appstore.util.JsonUtils;
import com.quabevik.appstore.util.LogUtils;
import com.quabevik.appstore.util.UserStore;
import com.quabevik.appstore.ui.fragment.DeveloperFragment;
import com.quabevik.appstore.ui.fragment.InputDeveloperFragment;
import com.quabevik.appstore.ui.fragment.PlayerFragment;
import com.litesuits.orm.LiteOrm;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 应用中心配置界面
 *
 * Activity
 */
public class ConfigureActivity extends KJActivity {

    /**
     * Intent extra key; despite its name, it carries a serialized VRGameContent, not a string.
     */
    public static String APP_NAME_EXTRA="app_name";

    /**
     * Public and bound by the framework; its click only finishes the activity.
     */
    @BindView(id = R.id.button_developer2)
    public Button developerButton;

    @BindView(id = R.id.radioButton_developer)
    private RadioButton developerRadio;
    @BindView(id= R.id.radioButton_player)
    private RadioButton playerRadio;
    @BindView(id = R.id.radioButton_inputdeveloper)
    private RadioButton inputDeveloperRadio;
    @BindView(id = R.id.textView_appName)
    private TextView appNameView;
    @BindView(id = R.id.checkBox_appSwtich)
    private CheckBox vrSwitch;
    @BindView(id = R.id.content)
    private FrameLayout contentFrame;
    @BindView(id = R.id.config)
    private TextView configView;

    private PlayerFragment playerFragment;
    private InputDeveloperFragment inputDeveloperFragment;
    private DeveloperFragment developerFragment;
    private KJFragment currentFragment;
    private Bundle args;
    private User user;
    private ProgressDialog loadingDialog;

    private String appName;
    /**
     * Copy of isswitch taken at startup. In initWidget, 1 means checked and any other value means
     * unchecked.
     */
    private int vrState;
    private String isVr;

    private VRGameContent gameContent;

    private LiteOrm liteOrm;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_configure);
        // The dialog opens before any data is loaded; each mold branch in initData, or its network
        // callback, dismisses it.
        loadingDialog=ProgressDialog.show(aty,"配置加载","请稍等.......",true);
        liteOrm=DatabaseManager.getLiteOrm();
        // The caller must put a VRGameContent under APP_NAME_EXTRA, because getIsswitch is called
        // on it directly.
        gameContent=(VRGameContent) getIntent().getSerializableExtra(APP_NAME_EXTRA);
        vrState=gameContent.getIsswitch();
    }

    @Override
    public void initData() {
        // One Bundle holding the game content is shared as arguments by all three fragments.
        args=new Bundle();
        appName=gameContent.getApp_name();
        isVr=gameContent.getIsvr();
        args.putSerializable(PlayerFragment.ARG_GAME_CONTENT, gameContent);

        user= UserStore.getUser(this);
        developerFragment=new DeveloperFragment();
        playerFragment=new PlayerFragment();
        playerFragment.setArguments(args);
        inputDeveloperFragment=new InputDeveloperFragment();
        developerFragment.setArguments(args);
        inputDeveloperFragment.setArguments(args);
        // Mold 0 hides all three tabs. Mold 1 loads handles and shows the player fragment. Mold 2
        // shows only the developer tab and fragment. Mold 3 shows only the input-developer tab and
        // switches fragments only when the user's handles arrive.
        switch (user.getMold()){
            case 0:
                developerRadio.setVisibility(View.GONE);
                playerRadio.setVisibility(View.GONE);
                inputDeveloperRadio.setVisibility(View.GONE);
                loadingDialog.dismiss();
                break;
            case 1:
                loadHandles();//加载句柄
                // The player fragment is switched in right after the request is issued, not from
                // its callback.
                switchFragment(playerFragment);
                developerRadio.setVisibility(View.VISIBLE);
                inputDeveloperRadio.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
                break;
            case 2:
                developerRadio.setVisibility(View.VISIBLE);
                playerRadio.setVisibility(View.GONE);
                inputDeveloperRadio.setVisibility(View.GONE);
                developerFragment.setArguments(args);
                switchFragment(developerFragment);
                loadingDialog.dismiss();
                break;
            case 3:
                developerRadio.setVisibility(View.GONE);
                playerRadio.setVisibility(View.GONE);
                inputDeveloperRadio.setVisibility(View.VISIBLE);
                // For mold 3 the dialog stays up until the loadUserHandles callback dismisses it.
                loadUserHandles();//加载用户上传的句柄
                break;
        }
        // super.initData runs last, after the fragments and tab visibility are set.
        super.initData();
    }

    //加载应用的句柄并保存到本地
    private void loadHandles(){
        // Fetches handles by appending the content id to GET_HANDLE_URL; an id of 42 gives
        // GET_HANDLE_URL followed by "42".
        HttpConfig config=new HttpConfig();
        KJHttp http=new KJHttp(config);
        HttpParams params=new HttpParams();
        http.get(AppConstants.GET_HANDLE_URL + gameContent.getId(),new HttpCallBack() {
                                    @Override
                                    public void onSuccess(Map<String, String> headers, byte[] t) {
                                        // A null body is ignored.
                                        if (t!=null){
                                            String json=new String(t);
                                            LogUtils.log(json);
                                            try {
                                                JSONObject jsonObject=new JSONObject(json);
                                                // errno 0 means data holds a JSON array of Handle
                                                // objects, saved in one saveAll call. An empty array
                                                // saves nothing but still reveals the developer and
                                                // input-developer tabs.
                                                if (jsonObject.getInt("errno")==0){
                                                    List<Handle> handles= JsonUtils.parseList(jsonObject.getString("data"),Handle[].class);
                                                    if (handles!=null&&handles.size()>0){
                                                        DatabaseManager.saveAll(handles);
                                                    }
                                                    developerRadio.setVisibility(View.VISIBLE);
                                                    inputDeveloperRadio.setVisibility(View.VISIBLE);
                                                    loadingDialog.dismiss();

                                                }else{
                                                    loadingDialog.dismiss();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure it reports the network error and dismisses the dialog; handles stored
                // earlier are kept.
                ViewInject.toast("网络连接失败");
                loadingDialog.dismiss();
            }
        });
    }

    //加载用户上传的句柄并保存到本地
    private void loadUserHandles(){
        HttpConfig config=new HttpConfig();
        KJHttp http=new KJHttp(config);
        HttpParams params=new HttpParams();
        // Sends the stored user's id as the userid form field.
        params.put("userid",user.getId());
        http.post(AppConstants.GET_USER_HANDLES_URL,params,true,new HttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                if (t!=null){
                    String json=new String(t);
                    LogUtils.log(json);
                    try {
                        JSONObject jsonObject=new JSONObject(json);
                        // On errno 0 the returned handles are stored and the input-developer
                        // fragment is placed in the content area.
                        if (jsonObject.getInt("errno")==0){
                            List<Handle> handles= JsonUtils.parseList(jsonObject.getString("data"), Handle[].class);
                            if (handles!=null&&handles.size()>0){
                                for (int i=0;i<handles.size();i++){
                                    Handle handle0=handles.get(0);
                                    DatabaseManager.saveAll(handles);
                                    LogUtils.log(handle0.getId());
                                }
                            }
                            switchFragment(inputDeveloperFragment);
                            loadingDialog.dismiss();
                        }else{
                            loadingDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(int errorNo, String strMsg) {
                ViewInject.toast("网络连接失败");
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Records the fragment and delegates to changeFragment, which places it in R.id.content.
     */
    public void switchFragment(KJFragment fragment){
        currentFragment=fragment;
        super.changeFragment(R.id.content,fragment);
    }

    @Override
    public void initWidget() {
        // Mold 0 shows the config text and hides the switch, content frame and player tab. Molds 1
        // to 3 hide the text and hide the content frame when vrState is not 1.
        switch (user.getMold()){
            case 0:
                configView.setVisibility(View.VISIBLE);
                vrSwitch.setVisibility(View.GONE);
                contentFrame.setVisibility(View.GONE);
                playerRadio.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
            case 3:
                configView.setVisibility(View.INVISIBLE);
                if (vrState==1){
                    vrSwitch.setChecked(true);
                }else {
                    vrSwitch.setChecked(false);
                    contentFrame.setVisibility(View.GONE);
                }
                break;
        }
        developerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The radio buttons and the switch are routed through widgetClick.
        developerRadio.setOnClickListener(this);
        playerRadio.setOnClickListener(this);
        inputDeveloperRadio.setOnClickListener(this);
        appNameView.setText(appName);
        vrSwitch.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.checkBox_appSwtich:
                // isChecked already reflects the click, so checking stores isswitch 1 and shows
                // the content frame, and unchecking stores 0 and hides it.
                if (vrSwitch.isChecked()){
                    contentFrame.setVisibility(View.VISIBLE);
                    ViewInject.toast("开启VR模式成功");
                    gameContent.setIsswitch(1);
                }else {
                    ViewInject.toast("关闭VR模式成功");
                    gameContent.setIsswitch(0);
                    contentFrame.setVisibility(View.GONE);
                }
                // Persisted on every toggle. vrState is not updated; it only seeds initWidget.
                DatabaseManager.save(gameContent);
                break;
            case R.id.radioButton_player:
                switchFragment(playerFragment);
                break;
            case R.id.radioButton_developer:
                switchFragment(developerFragment);
                break;

            case R.id.radioButton_inputdeveloper:
                switchFragment(inputDeveloperFragment);
                break;
        }
    }
}
