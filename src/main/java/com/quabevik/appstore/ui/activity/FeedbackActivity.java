/*
 * Collects a contact and a feedback message and posts them to FEEDBACK_URL. widgetClick checks
 * that both fields are non-blank and that the network is available before submitFeedback sends
 * them. The stored user, read in initWidget, supplies the phone number when it has one.
 */
package com.quabevik.appstore.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.User;
import com.quabevik.appstore.global.AppConstants;
import com.quabevik.Tool.NetworkUtils;
import com.quabevik.appstore.util.UserStore;

import java.util.Map;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 *
 * - 意见反馈页面
 *
 */
public class FeedbackActivity extends KJActivity {

    @BindView(id=R.id.submit)
    private TextView submitButton;//提交意见
    @BindView(id = R.id.con_feed)
    private EditText contactEdit;
    @BindView(id = R.id.cont_feed)
    private EditText contentEdit;
    @BindView(id = R.id.imgbtn_back)
    private ImageButton backButton;

    private User user;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_feedback);
    }

    @Override
    public void initWidget() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Read after the listeners are set. submitFeedback calls getTel on it, so a stored user
        // must exist.
        user=UserStore.getUser(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.submit:
                // Both fields are trimmed, so input made only of whitespace counts as empty.
                if ((contentEdit.getText().toString().trim()).isEmpty()||(contactEdit.getText().toString().trim()).isEmpty()){
                    ViewInject.toast("反馈信息不能留空");
                    return;
                }
                // Checked before sending, so no request is started while offline.
                if (NetworkUtils.isNetworkAvailable(this)){
                    submitFeedback();
                }else{
                    ViewInject.toast("网络好像出现了问题");
                }
                break;
        }
    }

    private void submitFeedback() {
        HttpConfig config=new HttpConfig();
        KJHttp kjHttp=new KJHttp(config);
        HttpParams params=new HttpParams();
        // A stored phone number takes priority; the typed contact is sent as tel only when the
        // user's tel is empty.
        if (user.getTel().isEmpty()){
            params.put("tel",contactEdit.getText().toString().trim());
        }else{
            params.put("tel",user.getTel());
        }
        // The content is sent untrimmed, unlike the contact value.
        params.put("cont", contentEdit.getText().toString());
        kjHttp.post(AppConstants.FEEDBACK_URL, params, new HttpCallBack() {

            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                // Any successful HTTP response counts as accepted. The body is not parsed, and
                // both fields are cleared.
                ViewInject.toast("反馈成功，感谢您的支持");
                contactEdit.setText("");
                contentEdit.setText("");
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                ViewInject.toast("网络好像出现了问题");
            }
        });
    }

}
