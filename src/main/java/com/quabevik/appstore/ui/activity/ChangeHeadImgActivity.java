/*
 * Lets the user replace their avatar. A photo is taken with the camera or picked from the gallery,
 * cropped by the system crop activity to a 200x200 square, then base64-encoded and posted to the
 * server. startTakePhoto and startImagePick launch requests 1 and 2, onActivityResult sends both
 * to startCrop, and the crop result (request 0) triggers uploadFace followed by deletion of the
 * temporary files. The photo and crop fields carry state between these callbacks, so cropOutputUri
 * must have set cropPath and imageFile before uploadFace reads them. On server success the
 * returned face value is written into the stored User and the activity closes.
 */
package com.quabevik.appstore.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.User;
import com.quabevik.appstore.global.AppConstants;
import com.quabevik.appstore.global.StoragePaths;
import com.quabevik.appstore.util.BitmapUtils;
import com.quabevik.appstore.util.FileUtils;
import com.quabevik.Tool.NetworkUtils;
import com.quabevik.appstore.util.UserStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

/**
 *
 * - 更换头像页面
 *
 */
public class ChangeHeadImgActivity extends KJActivity {

    private File photoFile;// 暂存拍照文件
    private String photoPath;// 照片的路径
    private Uri photoUri;// 照片输出的地址
    private File imageFile;// 返回图片的文件
    private String cropPath;// 返回图片的路径
    private Uri cropUri;// 返回图片的地址
    private Bitmap bitmap;
    private User user;
    /**
     * JPEG bytes of the crop as one base64 line, set on the UI thread before the upload thread
     * reads it.
     */
    private String base64Face;
    private String response;
    /**
     * Stays null when UserStore has no stored user.
     */
    private String userId;
    /**
     * Shown just before the upload thread starts; that thread dismisses it on success or on
     * exception.
     */
    private ProgressDialog progressDialog;
    @Override
    public void setRootView() {
        setContentView(R.layout.aty_changeheadimg);
    }

    @Override
    public void initData() {
        super.initData();
        // Read once here; the upload thread re-reads the stored user when it saves the new face.
        user= UserStore.getUser(aty);
        if (user!=null){
            userId= user.getId();
        }
    }


    /**
     * Runs only after the crop result arrives. It decodes the crop near 200x200, compresses it to
     * JPEG at quality 100, encodes it and posts id and face on a background thread.
     */
    public void uploadFace() {
        if (!NetworkUtils.isNetworkAvailable(aty)){
            ViewInject.toast("网络连接失败");
            return;
        }
        // cropOutputUri sets cropPath and imageFile together, so when cropPath is non-empty the
        // exists check has a file object to test.
        if (StringUtils.isEmpty(cropPath) || !imageFile.exists()) {
            ViewInject.toast("图像不存在，上传失败");
            return;
        }
        // Sampled toward 200x200, the same size requested from the crop activity, which keeps the
        // base64 payload bounded.
        bitmap = BitmapUtils.decodeSampledBitmap(cropPath, 200, 200);
        // A file that cannot be decoded ends the upload with no toast.
        if (bitmap == null) {
            return;
        }
        try {
            ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
            outputStream.flush();
            outputStream.close();
            // NO_WRAP keeps the encoded string on one line before it is URL-encoded into the form
            // body.
            base64Face=Base64.encodeToString(outputStream.toByteArray(),Base64.NO_WRAP);
            progressDialog=ProgressDialog.show(aty,"请稍后……","正在修改中……",true);
            // The network call runs off the UI thread and reports back through toastOnUI and
            // UserStore.
            new Thread(){
                @Override
                public void run() {
                    try {
                        HttpPost httpPost=new HttpPost(AppConstants.UPDATE_FACE_URL);
                        List<NameValuePair> parameters=new ArrayList<NameValuePair>();
                        parameters.add(new BasicNameValuePair("id",userId));
                        parameters.add(new BasicNameValuePair("face",base64Face));
                        UrlEncodedFormEntity formEntity=new UrlEncodedFormEntity(parameters,"UTF-8");
                        httpPost.setEntity(formEntity);
                        DefaultHttpClient httpClient=new DefaultHttpClient();
                        HttpResponse httpResponse=httpClient.execute(httpPost);
                        response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        KJLoger.debug("更换头像网络请求："+response);
                        JSONObject jsonObject=new JSONObject(response);
                        // errno 0 means data holds the new face value. It is stored into the saved
                        // user before the activity finishes.
                        if (jsonObject.getInt("errno")==0){
                            String face=jsonObject.getString("data");
                            User user=UserStore.getUser(aty);
                            user.setFace(face);
                            UserStore.saveUser(aty, user);
                            progressDialog.dismiss();
                            finish();
                        }
                        // The server's errmsg is toasted whether or not errno was 0.
                        ViewInject.toastOnUI(jsonObject.getString("errmsg"));
                    }catch (Exception e){
                        progressDialog.dismiss();
                        ViewInject.toastOnUI("更换头像失败");
                        e.printStackTrace();
                    }
                }
            }.start();

        } catch (Exception e) {
            ViewInject.toastOnUI("更换头像失败");
            e.printStackTrace();
        }
    }

    /**
     * Takes a View so it can act as a click handler; it closes the screen without uploading.
     */
    public void finishAty(View v) {
        finish();
    }

    /**
     * 从图库中选择照片
     */
    public void startImagePick(View v) {
        Intent intent;
        // Below API 19 it uses ACTION_GET_CONTENT, and from 19 on it uses ACTION_PICK on the
        // external images provider. Both use request code 2, whose result Uri goes to startCrop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
        }
    }

    /**
     * 使用相机拍照
     */
    public void startTakePhoto(View v) {
        // 判断存储卡是否可以用，创建存放照的片文件夹
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The folder is created only when external storage is mounted; the empty-name check
            // below runs either way.
            File dir = new File(StoragePaths.ROOT_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        // Stops before building any file path when ROOT_DIR is empty.
        if (StringUtils.isEmpty(StoragePaths.ROOT_DIR)) {
            ViewInject.toast("无法保存照片，请检查SD卡是否挂载");
            return;
        }

        // 设置暂存文件文件名称和输出地址
        String filename = "quabevik_"+new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date()) + ".jpg";
        // The timestamp is accurate to the second, so a shot at 14:03:09 gets a name ending in
        // 140309.jpg. Two shots within the same second reuse the same name.
        photoFile = new File(StoragePaths.ROOT_DIR, filename);
        photoUri = Uri.fromFile(photoFile);
        // Plain concatenation, so this path depends on ROOT_DIR ending with a separator; photoFile
        // uses the two-argument File constructor instead.
        photoPath = StoragePaths.ROOT_DIR + filename;

        // 设置启动系统相机的Intent
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the image to photoFile, which is why request 1 crops
        // photoUri instead of reading the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 1);
    }

    /**
     * 裁剪出来的图片输出路径
     */
    private Uri cropOutputUri(Uri uri){
        // Returns null when storage is not mounted and leaves cropPath and imageFile at their
        // previous values.
        Uri outUri = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(StoragePaths.ROOT_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 按源图片的扩展名生成裁剪输出文件
            String filename = "quabevik_crop_"+new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new Date());
            // Tries the single-argument helper first, then the context-based one. The path is used
            // only to get the extension.
            String picPath = BitmapUtils.getPath(uri);
            if (StringUtils.isEmpty(picPath)){
                picPath=BitmapUtils.getPath(ChangeHeadImgActivity.this,uri);
            }
            String extname = FileUtils.getFileExtension(picPath);
            // When no extension can be read, the output name becomes the crop prefix plus the
            // timestamp plus .jpg.
            if (StringUtils.isEmpty(extname)){
                extname="jpg";
            }
            filename+="."+extname;
            // cropPath, imageFile and cropUri are set together here; uploadFace and the cleanup in
            // onActivityResult depend on all three.
            cropPath = StoragePaths.ROOT_DIR + filename;
            imageFile = new File(cropPath);
            cropUri = Uri.fromFile(imageFile);
            outUri = cropUri;
        }else{
            ViewInject.toast("无法保存上传的头像，请检查SD卡是否挂载");
        }
        return outUri;
    }

    /**
     * 调用图片剪辑程序
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // cropOutputUri is called here, so the output file and crop fields are fixed before the
        // crop app starts.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri(uri));
        intent.putExtra("crop", "true");
        // Requests a 1:1 frame scaled to 200x200 that is allowed to scale up. The result returns
        // as request code 0.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result ends here, whatever the request code.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // 相机返回
            case 1:
                startCrop(photoUri);
                break;
            // 图库选择照片返回
            case 2:
                // The gallery returns the chosen image's Uri in the Intent data.
                startCrop(data.getData());
                break;
            // 裁剪图片返回
            case 0:
                // uploadFace encodes the crop into base64Face before starting its thread, so
                // deleting the files right after does not affect the upload.
                uploadFace();
                if (imageFile!=null){
                    imageFile.delete();
                }
                // photoFile is null unless a camera shot was started in this activity.
                if (photoFile!=null){
                    photoFile.delete();
                }
                break;
        }
    }
}
