/*
 * Screenshot tab of the game detail. A background thread takes the soft id from the SoftBase in
 * extra "msg" and posts it as form field "id" to Constant.gamebase_url. It reads the data.pic
 * array from the reply and passes it through the handler to the main thread, where up to three
 * picture addresses are loaded into image1 to image3.
 */
package com.quabevik.img;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import com.quabevik.JSON.SoftBase;
import com.quabevik.Tool.Constant;
import com.quabevik.appstore.R;

import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screenshot tab of the game detail: the pictures the shop lists for the game (extra "msg") in
 * its content's "pic" array.
 */
public class Detail_info_2 extends Activity {
	/**
	 * Three slots: extra pictures are ignored, and slots with no picture keep what the layout
	 * gives them.
	 */
	private static final int[] IMAGES = { R.id.image1, R.id.image2, R.id.image3 };

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONArray pics = (JSONArray) msg.obj;
			AsnycImageLoader loader = new AsnycImageLoader();
			for (int i = 0; i < IMAGES.length && i < pics.length(); i++) {
				final ImageView imageView = (ImageView) findViewById(IMAGES[i]);
				Drawable cacheImage = loader.loadDrawable(pics.optString(i), new AsnycImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						imageView.setImageDrawable(imageDrawable);
					}
				});
				// A non-null return is an already cached picture and is shown at once; otherwise
				// the callback sets the picture when it has loaded.
				if (cacheImage != null)
					imageView.setImageDrawable(cacheImage);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_info_2);
		final SoftBase softBase = (SoftBase) getIntent().getSerializableExtra("msg");
		new Thread() {
			public void run() {
				try {
					HttpPost request = new HttpPost(Constant.gamebase_url);
					request.setEntity(new UrlEncodedFormEntity(
							Arrays.asList(new BasicNameValuePair("id", "" + softBase.getsoft_id())), "UTF-8"));
					HttpResponse response = new DefaultHttpClient().execute(request);
					JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
					handler.obtainMessage(0, json.getJSONObject("data").getJSONArray("pic")).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
