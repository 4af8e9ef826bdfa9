/*
 * Shows and edits the signed-in user's profile. Each resume fetches the profile over HTTP and
 * fills in the avatar, nickname, a masked phone number and the bound-account icons, and it keeps
 * the raw response for the third-party binding screen. Tapping the avatar row opens a bottom
 * dialog: camera or gallery leads to the system crop, whose output file is downsampled, saved
 * again as JPEG and uploaded as the new avatar. IMAGE_FILE_NAME and imageUri are shared across
 * these steps, so the crop result handler reads the file that the pick step named, and both
 * survive instance-state saving. The other rows open the nickname, phone-binding, third-party and
 * quit screens, and logout asks for confirmation first.
 */
package com.telroro.LeListening.activity.lemy;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.PermisionUtils;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.activity.login.BindPhoneActivity;
import com.telroro.LeListening.activity.login.BindPhoneSuccessActivity;
import com.telroro.LeListening.activity.login.LeLoginData;
import com.telroro.LeListening.activity.login.PreLoginActivity;
import com.telroro.LeListening.activity.my.PictureShowActivity;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.dialog.CustomBottomPhotoConfirmDialog;
import com.drasato.ielts.dialog.CustomBottomPhotoDialog;
import com.drasato.ielts.tools.DensityUtil;
import com.drasato.ielts.tools.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersionInfoActivity extends BaseCustomActionBarActivity implements View.OnClickListener {


    /**
     * The crop writes its output to this file Uri. It is set in cropRawPhoto and read back by
     * compressImage once CODE_RESULT_REQUEST returns.
     */
    private Uri imageUri;// 最终保存图片的Uri
    /**
     * Source Uri handed to the crop after a camera shot; it is assigned only in the camera result
     * branch.
     */
    private Uri tempUri;
    /**
     * Content Uri given to the camera on API 24 and above. The camera result falls back to it when
     * no extras come back, and a cancelled shot clears it.
     */
    private Uri cameraUri;

    /**
     * Each pick replaces this with a timestamped name, so the camera file, crop output and
     * compressed file of one pick share a name in the image cache directory, and separate picks do
     * not overwrite each other.
     */
    private String IMAGE_FILE_NAME = "user_head_image.jpg";// 保存的图片的名字
    private final static int CODE_GALLERY_REQUEST = 0xa0;// 打开相册的请求码
    private final static int CODE_CAMERA_REQUEST = 0xa1; // 打开相机的请求码
    private final static int CODE_RESULT_REQUEST = 0xa2;// 裁剪图片的请求码
    /**
     * These are static, so every instance shares them. onCreate resets both to
     * DensityUtil.dip2px(this, 80) before any crop or compression reads them.
     */
    private static int output_X;// 保存图片的宽和高
    private static int output_Y;

    RoundImageView user_ic;
    TextView user_name;
    TextView user_phone;
    ImageView persion_qq;
    ImageView persion_weixin;
    ImageView persion_weibo;
    CustomHttpUtils  mCustomHttpUtils;
    CustomBottomPhotoDialog customBottomPhotoDialog;

    /**
     * Raw profile response from the last successful fetch. It is null until a fetch succeeds, and
     * while null the third-party row starts a refetch instead of opening its screen.
     */
    String htmlData;

    TextView mTvQuit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persion_info);
        // Restores the file name and crop output Uri of a pick in progress, so a result delivered
        // after the activity was recreated still points at the same cache file. Nothing is
        // restored when no file name was saved.
        if (savedInstanceState != null && savedInstanceState.getString("image_file_name") != null) {
            IMAGE_FILE_NAME = savedInstanceState.getString("image_file_name");
            imageUri = savedInstanceState.getParcelable("image_uri");
        }

        output_X = DensityUtil.dip2px(this,80);
        output_Y = DensityUtil.dip2px(this,80);

        mCustomHttpUtils  =  new CustomHttpUtils();
        super.initActionBarMiddleTitleRightTxt(this,this,"个人信息",R.drawable.le_ic_back,"");
        user_ic = (RoundImageView)findViewById(R.id.user_ic);
        user_name = (TextView)findViewById(R.id.user_name);
        user_phone = (TextView)findViewById(R.id.user_phone);

        findViewById(R.id.tv_login_out).setOnClickListener(this);

        // Opens the full-size viewer on the avatar URL cached in preferences; the profile fetch
        // and the upload both refresh that URL.
        user_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String strurl = IELTSPreferences.getInstance().getLoginImage();
                PictureShowActivity.actionStartPictureShowActivity(PersionInfoActivity.this,strurl,"头像");
            }
        });
        String mLoginType = IELTSPreferences.getInstance().getmLoginType();
        if(!mLoginType.equals("0")){// 登录方式为 "0" 时手机号一栏不可点击
            LinearLayout phoneLl = (LinearLayout)findViewById(R.id.user_phone_ll);
            phoneLl.setOnClickListener(this);
        }
        LinearLayout nameLL  = (LinearLayout)findViewById(R.id.user_name_ll);
        nameLL.setOnClickListener(this);

        LinearLayout thirdLl  = (LinearLayout)findViewById(R.id.thired_ll);
        thirdLl.setOnClickListener(this);

        persion_qq  = (ImageView)findViewById(R.id.persion_qq);
        persion_weixin  = (ImageView)findViewById(R.id.persion_weixin);
        persion_weibo  = (ImageView)findViewById(R.id.persion_weibo);

        LinearLayout headLl = (LinearLayout)findViewById(R.id.user_ic_ll);
        headLl.setOnClickListener(this);

        // One dialog instance is reused for every avatar tap, and each button cancels it before
        // acting.
        customBottomPhotoDialog   = new CustomBottomPhotoDialog(this);
        customBottomPhotoDialog.OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (v.getId() == R.id.btn_camera) {
                    customBottomPhotoDialog.cancel();
                    // The camera opens only from requestSuccess, after the camera and
                    // storage-write permissions are granted. The gallery path asks for no
                    // permission.
                    PermisionUtils.requestPersion(PersionInfoActivity.this, new String[]{Manifest.permission.CAMERA ,Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermisionUtils.PersionInterface() {
                        @Override
                        public void requestSuccess() {
                            choseImageFromCameraCapture();
                        }
                    });
                } else if (v.getId() == R.id.btn_phone) {
                    customBottomPhotoDialog.cancel();
                    choseImageFromGallery();
                } else if (v.getId() == R.id.btn_cancle) {
                    customBottomPhotoDialog.cancel();
                }
            }
        });

        mTvQuit  = (TextView)findViewById(R.id.tv_quit);
        mTvQuit.setOnClickListener(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreate.
        outState.putString("image_file_name", IMAGE_FILE_NAME);
        outState.putParcelable("image_uri", imageUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume refreshes the page after the nickname, phone or third-party
        // screens return, because onActivityResult does nothing for their request code 1002.
        reuqestPersionInfo();
    }

    private  void reuqestPersionInfo()
    {
        // The progress dialog is dismissed in onEnd. onFail does nothing else, so the previous
        // values stay on screen.
        showProgressDialog();
        String apiUrl =  "https://mapi.app.example/v1/user/profile";
        mCustomHttpUtils.getRequest(apiUrl, "/v1/user/profile", null, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onEnd() {
                dissmissProgressDialog();
            }
            @Override
            public void onFail(MsMessage msMessage) {

            }
            @Override
            public void onSuccess(MsMessage msMessage) {
                // The raw body is kept before parsing, even when parsing yields null.
                htmlData = msMessage.getHttpData();
                LeLoginData.User user = JsonParser.getEntity(htmlData, LeLoginData.User.class);
                // A null parse leaves every view unchanged.
                if (user != null){
                    GlideManager.loadUrlImage(PersionInfoActivity.this, user.getAvatar(), 0, user_ic);
                    user_name.setText(user.getNickname());
                    IELTSPreferences.getInstance().setLoginImage(user.getAvatar());
                    List<LeLoginData.UserAuth> userAuthList = user.getUserAuth();
                    // Each auth entry is checked on its own. An entry with a phone number sets the
                    // masked text and hasPhone, and an entry whose type contains one of the three
                    // Openid markers switches the matching icon to its bound image. No branch here
                    // sets an icon back.
                    for (LeLoginData.UserAuth auth : userAuthList) {
                        if (!TextUtils.isEmpty(auth.getPhoneNum())){
                            // Keeps the first three characters and everything from index 8 on. For
                            // example, 13800001234 gives three = 138 and four = 234, which is
                            // shown as 138*****234.
                            String one = auth.getPhoneNum();
                            String two = one.substring(3);
                            String  three = one.substring(0,one.length()-two.length());
                            String four = one.substring(8);
                            String phone = three+"*****"+four;
                            user_phone.setText(phone);
                            hasPhone =  true;
                        }
                        if (auth.getAuthType().contains("OpenidWeixin")){
                            persion_weixin.setImageResource(R.drawable.personal_weixin_bind);
                        }
                        if (auth.getAuthType().contains("OpenidQQ")){
                            persion_qq.setImageResource(R.drawable.personal_qq_bind);
                        }
                        if (auth.getAuthType().contains("OpenidWeibo")){
                            persion_weibo.setImageResource(R.drawable.personal_weibo_bind);
                        }
                    }
                }
            }
        });
    }

    private boolean hasPhone; //是否已绑定手机 true 跳转绑定成功页面 false 跳转绑定页面
    @Override
    public void onClick(View v) {
        // Every child screen starts with request code 1002, which onActivityResult leaves to its
        // default branch; the refresh comes from onResume.
        if (v.getId() == R.id.user_ic_ll) {
            customBottomPhotoDialog.show();
        }else if (v.getId() == R.id.user_phone_ll) {
            if (hasPhone){
                Intent phoneIntent = new Intent(this, BindPhoneSuccessActivity.class);
                // Passes the masked text shown on screen, not the full number.
                phoneIntent.putExtra("phone",user_phone.getText().toString());
                startActivityForResult(phoneIntent, 1002);
            }else {
                Intent phoneIntent = new Intent(this, BindPhoneActivity.class);
                phoneIntent.putExtra("isChange",false);
                startActivityForResult(phoneIntent, 1002);
            }
        }else if (v.getId() == R.id.user_name_ll) {
            Intent nickIntent = new Intent(this, ChangeNickNameActivity.class);
            nickIntent.putExtra("nickName",user_name.getText().toString());
            startActivityForResult(nickIntent, 1002);
        }else if (v.getId() == R.id.thired_ll) {
            // The third-party screen needs the raw profile. Before the first successful fetch,
            // this row only starts another fetch.
            if (htmlData != null){
                Intent thirdIntent = new Intent(this, ThirdBindActivity.class);
                thirdIntent.putExtra("htmlData", htmlData);
                startActivityForResult(thirdIntent, 1002);
            }else {
                reuqestPersionInfo();
            }
        }else if (v.getId() ==  R.id.tv_login_out){
            logoutOut();
        }else if(v.getId() ==  R.id.tv_quit){


            FeedbackActivity.actionStartFeedbackActivityQuit(this);


        }

    }


    private void logoutOut() {
        // A new confirm dialog is built on each tap. Its btn_camera button confirms the logout,
        // and btn_cancle just closes it.
        CustomBottomPhotoConfirmDialog mCustomBottomPhotoConfirmDialog = new CustomBottomPhotoConfirmDialog(this);
        mCustomBottomPhotoConfirmDialog.OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                switch (v.getId()) {
                    case R.id.btn_camera:
                        // The pause broadcast goes out before the login data is cleared. After
                        // that, PreLoginActivity starts and this screen finishes.
                        Intent intentPause = new Intent("com.ielts.listening.new.pause");
                        sendBroadcast(intentPause);
                        mCustomBottomPhotoConfirmDialog.dismiss();
                        IELTSPreferences.getInstance().loginOut();
                        IELTSPreferences.getInstance().setFirstLaunch(false);
                        Intent intent = new Intent(PersionInfoActivity.this, PreLoginActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.btn_cancle:
                        mCustomBottomPhotoConfirmDialog.dismiss();
                        break;
                }
            }
        });
        mCustomBottomPhotoConfirmDialog.show();
    }


    /**
     * 从相册获取
     */
    public void choseImageFromGallery() {
        // A fresh timestamped name keeps this pick's crop and compressed files apart from earlier
        // ones. If the picker fails to start, the exception is swallowed and only the name has
        // changed.
        IMAGE_FILE_NAME = "user_head_image"+System.currentTimeMillis()+".jpg";
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
        } catch (Exception e) {
        }
    }

    /**
     * 从相机获取
     */
    public void choseImageFromCameraCapture() {

        //用于保存调用相机拍照后所生成的文件
        try {
            IMAGE_FILE_NAME = "user_head_image"+System.currentTimeMillis()+".jpg";
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri path;
            // The shot is saved in the image cache directory under the new name. Later steps
            // rebuild this same path from IMAGE_FILE_NAME.
            File temp = new File(CacheManager.getInstance().getImageCachePath(), IMAGE_FILE_NAME);
            // Below API 24 the camera gets a plain file Uri; from 24 on it gets the app's
            // FileProvider content Uri of the same cache file.
            if (Build.VERSION.SDK_INT < 24) {
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(temp));
            } else {
                path = getImageContentUri(temp);
                // Kept for onActivityResult, which falls back to it when the camera returns no
                // extras.
                cameraUri = path;
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, path);
            }
            startActivityForResult(intentFromCapture,
                    CODE_CAMERA_REQUEST);
        } catch (Exception e) {
            // Failures are only logged, and no result arrives in that case.
            Log.e("-----",e.getLocalizedMessage());
        }
    }

    /**
     * 调用系统的裁剪
     *
     * @param uri 路径
     * @param isCamera 是否通过相机拍摄返回
     */
    public void cropRawPhoto(Uri uri, boolean isCamera) {
        // 最终保存到cache下面的指定头像目录
        imageUri = Uri.fromFile(new File(CacheManager.getInstance().getImageCachePath(), IMAGE_FILE_NAME));
        // The crop writes its result to imageUri, which was set just above from the current
        // IMAGE_FILE_NAME; the result handler reads that same Uri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // For a camera shot on API 24+ the uri argument is ignored and the cache file is resolved
        // to a content Uri instead, which the crop may read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isCamera) {
            intent.setDataAndType(getImageContentUri(new File(CacheManager.getInstance().getImageCachePath(), IMAGE_FILE_NAME)), "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        // Asks for a square crop scaled to output_X by output_Y pixels.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        //去除黑边，直接缩放至指定大小
        intent.putExtra("scale", true);

        //裁剪结果写入 imageUri，不通过 data 返回
        intent.putExtra("return-data", false);
        intent.putExtra("output", imageUri);
        // JPEG output matches the .jpg file name.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }



    /**
     * 7.0 适配,拍照后拿到不是路径,而是Uri
     *
     * @param imageFile 拍照后的文件
     * @return 返回Uri
     */
    public Uri getImageContentUri(File imageFile) {
        // The authority is the package name plus .fileprovider. FileProvider throws
        // IllegalArgumentException if no provider with that authority covers the file's directory.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
    }


    /**
     * 按输出尺寸压缩裁剪后的图片
     */
    private Bitmap compressImage(Uri uri) {
        int width = output_X;
        int height = output_Y;
        Bitmap bitmap = null;
        try {
            //这里限制压缩后的大小
            //如果不限制大小的话，会按照图片的原始大小，
            //会造成裁剪后失败（大图裁剪）
            BitmapFactory.Options options = new BitmapFactory.Options();
            //只解析边和宽高
            options.inJustDecodeBounds = true;
            //根据流进行解析
            InputStream boundsStream = getContentResolver().openInputStream(imageUri);
            // The first decode only fills outWidth and outHeight. That stream is consumed, so it
            // is closed and a new one is opened for the real decode.
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();

            //获得图片原始宽高
            int imgHeight = options.outHeight;
            int imgWidth = options.outWidth;

            //设置缩放
            int sampleSizeHeight = (int) (imgHeight * 1.0 / height + 0.6f);
            // Each ratio rounds up once its fraction reaches 0.4, and the larger ratio wins. With
            // an output of 240 and a 600-pixel side, 2.5 + 0.6 = 3.1 gives 3; a 540-pixel side
            // gives 2.25 + 0.6 = 2.85, so 2.
            int sampleSizeWidth = (int) (imgWidth * 1.0 / width + 0.6f);


            // RGB_565 drops alpha and uses half the memory per pixel of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            int sampleSize = sampleSizeWidth > sampleSizeHeight ? sampleSizeWidth : sampleSizeHeight;
            // A ratio of 0 or 1 leaves inSampleSize at its default, so the image is decoded at
            // full size.
            if (sampleSize > 1) {
                options.inSampleSize = sampleSize;
            }
            options.inJustDecodeBounds = false;
            InputStream decodeInput = getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(decodeInput, null, options);
            decodeInput.close();
        } catch (Exception e) {

        }
        // Any failure, including a missing file, returns null. saveBitmapFile turns that into a
        // null path, so no upload happens.
        return bitmap;

    }

    /**
     * 把图片保存到缓存目录
     *
     * @param bitmap
     * @return 保存后的文件路径
     */
    public String saveBitmapFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        //将要保存图片的路径
        File file = new File(CacheManager.getInstance().getImageCachePath(), IMAGE_FILE_NAME);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));

            //设置 位图的压缩格式，质量为50%，并放入字节输出中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            // 将bos流缓存数据全部输出
            bos.flush();
            //关闭outputstream流
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
        // Null is returned when writing throws an IOException.
        return file.getAbsolutePath();
    }

    /**
     * 复制单个文件
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public void copyFile(String oldPath, String newPath) {
        // Copies in 1444-byte chunks and prints the running total after each one. A missing source
        // does nothing, and any exception is printed and swallowed.
        try {
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                int length;
                int bytesum = 0;
                while ( (length = inStream.read(buffer)) != -1) {
                    bytesum += length; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, length);
                }
                inStream.close();
            }
        }
        catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //用户没有进行有效的设置操作，返回
        if (resultCode == RESULT_CANCELED) {
            // Only a cancelled camera shot clears state; a cancelled gallery pick or crop leaves
            // it as it was.
            if (CODE_GALLERY_REQUEST == requestCode) {
            }else  if (CODE_CAMERA_REQUEST == requestCode) {
                cameraUri=null;
            }
        } else {

            switch (requestCode) {
                case CODE_GALLERY_REQUEST:
                    // The picked image's Uri goes to the crop as it is.
                    cropRawPhoto(data.getData(),false);
                    break;

                case CODE_CAMERA_REQUEST:
                    try {
                        // The default source is the file named for this shot, and below API 24 it
                        // is also the final choice.
                        tempUri = Uri.fromFile(new File(CacheManager.getInstance().getImageCachePath(), IMAGE_FILE_NAME));
                        if (Build.VERSION.SDK_INT < 24) {
                            tempUri = Uri.fromFile(new File(CacheManager.getInstance().getImageCachePath(),
                                    IMAGE_FILE_NAME));
                            // 把文件地址转换成Uri格式
                        } else {
                            // On API 24 and above, a thumbnail in the extras is saved to the cache
                            // file and used; with no extras, the camera's content Uri is used.
                            // Either way, cropRawPhoto with isCamera true resolves the cache file
                            // itself on these versions.
                            if (data!= null&&data.getExtras()!=null){
                                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                                if (imageBitmap != null){
                                    String path = saveBitmapFile(imageBitmap);
                                    tempUri = Uri.fromFile(new File(path));
                                    // Recycled once written, since only the saved file is used
                                    // from here on.
                                    imageBitmap.recycle();
                                }
                            }else {
                                tempUri = cameraUri;
                            }
                        }
                        cropRawPhoto(tempUri,true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CODE_RESULT_REQUEST:

                    //获取裁剪后返回的图片，因为原始图片有可能过大，所以这里进行压缩
                    Bitmap newBmp = compressImage(imageUri);
                    //吧新图片保存到原来的位置
                    String newPath = saveBitmapFile(newBmp);
                    // An empty or null path, from a failed decode or write, skips the upload with
                    // no message.
                    if(!TextUtils.isEmpty(newPath)){
                        uploadUserIc(newPath);
                    }
                    break;
                default:
                    break;
            }

        }
    }



    private void uploadUserIc(String newPath) {
        // The dialog is dismissed in onFail and onSuccess, not in onEnd, which is empty.
        showProgressDialog();
        RequestParams mRequestParams = new RequestParams();
        // Sent as a multipart body field named file.
        mRequestParams.addBodyParameter("file", new File(newPath));
        String apiUrl =  "https://mapi.app.example/v1/user/avatar/upload";
        mCustomHttpUtils.postRequestLci(apiUrl, "/v1/user/avatar/upload", null, mRequestParams, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onEnd() {
            }

            @Override
            public void onFail(MsMessage msMessage) {
                ToastUtil.show(PersionInfoActivity.this, "上传失败", Toast.LENGTH_SHORT);
                dissmissProgressDialog();
            }

            @Override
            public void onSuccess(MsMessage msMessage) {
                ToastUtil.show(PersionInfoActivity.this, "修改成功", Toast.LENGTH_SHORT);
                // This local shadows the field, so the profile kept for the third-party screen is
                // not replaced.
                String htmlData = msMessage.getHttpData();
                // A missing nickname or avatar key throws JSONException and skips the remaining
                // updates; the dialog is still dismissed below.
                try {
                    JSONObject jsonObj = new JSONObject(htmlData);
                    String nickName = jsonObj.getString("nickname");
                    IELTSPreferences.getInstance().setNickName(nickName);
                    String avatar = jsonObj.getString("avatar");
                    Log.e("avatar-----",avatar);
                    GlideManager.loadUrlImage(PersionInfoActivity.this, avatar, 0, user_ic);
                    // Preferences get the new URL so the avatar viewer shows the uploaded image.
                    IELTSPreferences.getInstance().setLoginImage(avatar);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dissmissProgressDialog();
            }

        });



    }

}
