/*
 * Collects a new report (a title, a reporting unit, two text bodies and up to eight images),
 * previews it, and after the preview returns RESULT_OK uploads the images and saves the report.
 * The unit list is fetched from the server into two parallel lists, and the picker stores the
 * chosen SubmitUnit as the tag of tvSubmit. Images picked from the gallery or the camera are kept
 * as URI strings in imageUrls, which the grid adapter shares. onActivityResult routes each result
 * by request code: a preview result goes to updateImage, which calls submit, which posts the form,
 * sets RESULT_OK with the saved Social and finishes. init must run before any grid click, because
 * it creates imageUrls.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.qqtheme.framework.picker.OptionPicker2;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.DialogAdpter;
import com.sj.hisw.songjiangapplication.adapter.UpImageAdapter;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.PictureBean;
import com.sj.hisw.songjiangapplication.entity.Social;
import com.sj.hisw.songjiangapplication.entity.SocialBean;
import com.sj.hisw.songjiangapplication.entity.SubmitUnit;
import com.sj.hisw.songjiangapplication.entity.SubmitUnitModel;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.fragment.ShowImageFragment;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.view.MyGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 创建入口
 */

public class CreateSheActivity extends BaseActivity {
    @BindView(R.id.content)
    EditText edContent;
    @BindView(R.id.content2)
    EditText edContent2;
    @BindView(R.id.ed_title)
    EditText edTitle;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.submitTitle)
    Button submitTitle;
    @BindView(R.id.iv_back)
    ImageView back;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.myGridView)
    MyGridView myGridView;
    private AlertDialog choicePictureDialog = null;
    /**
     * take picture request
     */
    public static final int CODE_SLT_FRAM_SDK = 0x66;
    /**
     * Used both as the camera choice passed to dismiss and as the request code of the capture
     * intent, so onActivityResult recognises the photo by this value.
     */
    public static final int CODE_TAKE_PICTUE = 0x67;
    /**
     * Request code for the runtime camera and storage permissions; onRequestPermissionsResult
     * matches on it.
     */
    public static final int TAKE_REQUEST_CODE = 105;
    /**
     * Request code of the gallery pick.
     */
    private static final int RESULT_LOAD_IMAGE = 101;
    private Uri cameraUri;
    /**
     * URI strings of the chosen images in display order; the same list object is handed to
     * UpImageAdapter, the preview and the image viewer.
     */
    private ArrayList<String> imageUrls;
    private UpImageAdapter upImageAdapter;
    private AlertDialog abandonEditDialog;
    /**
     * Units returned by the server; index i here matches index i of optionsList, because
     * getSubmitList fills both in one loop.
     */
    private List<SubmitUnit> list = new ArrayList<>();
    /**
     * Labels shown by the picker; a picked index is looked up in list, so both lists must keep the
     * same order and length.
     */
    private List<String> optionsList = new ArrayList<>();
    private String curSubmit;
    /**
     * Selected row for the list dialog; -1 means nothing is selected yet.
     */
    private int curPos = -1;
    private ListView listView;
    private AlertDialog alertDialog;
    private DialogAdpter dialogAdpter;
    /**
     * Directory on external storage where camera shots are written.
     */
    private String filePath = Environment.getExternalStorageDirectory() + "/sjrd";
    private String localTempImgFileName;
    private String takeFilePath;
    /**
     * Request code of the preview screen; only a RESULT_OK under this code starts the upload and
     * save.
     */
    private static final int CODE_NOTICE_PREVIEW = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before findView and setListener touch them, and init creates
        // imageUrls before any grid click can read it.
        setContentView(R.layout.activity_create_she);
        mBinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
        // A capture still running when the screen was destroyed writes to the saved cameraUri.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_UNDEFINED) {

        }
    }

    @Override
    public void findView() {
        // Reuses the shared header: the back icon is hidden, the left text cancels and the right
        // button opens the preview.
        tvTitle.setText("创建");
        back.setVisibility(View.GONE);
        beforeTitle.setText("取消");
        submitTitle.setVisibility(View.VISIBLE);
        submitTitle.setText("预览");
    }

    @OnClick({R.id.submit_layout, R.id.beforeTitle, R.id.submitTitle})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.submit_layout:
                // With no units loaded yet, the list is fetched first, and getSubmitList opens the
                // wheel itself once the data arrives.
                if (list == null || list.size() == 0) {
                    getSubmitList();
                } else {
                    showWheel();
                }
                break;
            case R.id.beforeTitle:
                hide(edTitle);
                //检测是否已编辑字符
                if (!TextUtils.isEmpty(edTitle.getText()) || !TextUtils.isEmpty(edContent.getText())) {
                    showDialog();
                } else {
                    finish();
                }
                break;

            case R.id.submitTitle:
                //校验验证
                if (TextUtils.isEmpty(edTitle.getText())) {
                    Toast("标题不能为空");
                } else if (TextUtils.isEmpty(tvSubmit.getText())) {
                    Toast("报送单位不能为空");
                } else if (TextUtils.isEmpty(edContent.getText())) {
                    Toast("情况反映不能为空");
                } else if (TextUtils.isEmpty(edContent2.getText())) {
                    Toast("建议对策不能为空");
                } else {
                    //提交数据-->预览
                    String title = edTitle.getText().toString().trim();
                    String content = edContent.getText().toString().trim();
                    String content2 = edContent2.getText().toString().trim();
                    // The tag is present whenever tvSubmit has text, because the picker and the
                    // list dialog set the text and the tag together.
                    SubmitUnit Unit = (SubmitUnit) tvSubmit.getTag();
                    Log.e("zmm", "报送单位-->" + Unit.getLabel());
                    Intent intent = new Intent(this, SocialDetailActivity.class);
                    Bundle bundle = new Bundle();
                    Social data = new Social();
                    UserInfo userInfo = AppHelper.getUserInfo(this);
                    data.setAuthor(userInfo.getName());
                    data.setMobile(userInfo.getMobile());
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(userInfo.getWorkplace())) {
                        sb.append(userInfo.getWorkplace());
                    }
                    Log.e("zmm", "工作单位及职务-->" + sb);
                    data.setDutyOfauthor(sb.toString());
                    // The preview gets the current time in milliseconds, as a string, as its
                    // creation date.
                    data.setCreateDate(String.valueOf(System.currentTimeMillis()));
                    // content2 is the suggestion and content is the reported condition; submit
                    // sends them under the same fields.
                    data.setSuggest(content2);
                    data.setReportCondition(content);
                    data.setTitle(title);
                    data.setSubmitDepartment(Unit.getLabel());
                    bundle.putSerializable("detail", data);
                    bundle.putString("centerTitle", "预览");
                    bundle.putString("beforeTitle", "返回");
                    // TYPE_PREVIEW together with imageSources is how the preview receives the draft.
                    // Submitting happens only after the preview returns RESULT_OK.
                    bundle.putInt("type", SocialDetailActivity.TYPE_PREVIEW);
                    bundle.putStringArrayList("imageSources", imageUrls);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, CODE_NOTICE_PREVIEW);
                }

                break;
        }
    }


    //视图
    private OptionPicker2 picker;

    private void showWheel() {
        // The picker is built on the first call only; later calls show the same instance with its
        // listener already set.
        if (picker == null) {

            picker = new OptionPicker2(this, optionsList);
            picker.setOffset(2);
            picker.setSelectedIndex(0);
            picker.setTextSize(16);
            picker.setTitleText("选择报送单位");

            picker.setOnOptionPickListener(new OptionPicker2.OnOptionPickListener() {
                @Override
                public void onOptionPicked(String option, int selectIndex) {
                    // selectIndex indexes optionsList, which lines up with list, so the SubmitUnit
                    // for the shown label comes from list at the same index.
                    Log.e("zmm", "选择了--》" + option + "-->" + selectIndex + "-->" + list.get(selectIndex).getLabel());
                    tvSubmit.setText(list.get(selectIndex).getLabel());
                    // The whole unit is kept as the tag for the preview, while submit sends only
                    // the visible label.
                    tvSubmit.setTag(list.get(selectIndex));
                }
            });

        }
        picker.show();
    }

    private void creatDialog() {
        // The dialog and its adapter are created once and then reused; the adapter is given list
        // itself, together with curPos.
        if (alertDialog == null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("请选择报送单位")
                    .setIcon(R.mipmap.logo);
            View layout = LayoutInflater.from(this).inflate(R.layout.item_dialog, null);
            listView = (ListView) layout.findViewById(R.id.listview);
            dialogAdpter = new DialogAdpter(this, list, curPos);
            listView.setAdapter(dialogAdpter);
            // Starts a fetch that refills list; when it succeeds, getSubmitList opens the wheel as
            // well.
            getSubmitList();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    curPos = position;
                    dialogAdpter.setCurPos(curPos);
                    // Only the rows currently laid out are children of the list view, so the radio
                    // buttons are set on those, and the adapter's curPos covers rows drawn later.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        RadioButton rb = (RadioButton) parent.getChildAt(i).findViewById(R.id.rb);
                        if (i == position) {
                            rb.setChecked(true);
                        } else {
                            rb.setChecked(false);
                        }
                    }
                    tvSubmit.setText(list.get(position).getLabel());
                    tvSubmit.setTag(list.get(position));
                    alertDialog.dismiss();
                }
            });

            dialog.setView(layout);
            alertDialog = dialog.create();
        }
        alertDialog.show();

    }

    //获取列表
    private void getSubmitList() {
        // The loading dialog is dismissed in both callbacks.
        showLoadDialog();
        RequestParams params = new RequestParams();
        HttpHelper.post("socialandpublic/getDepartment?", params, new BaseHttpRequestCallback<SubmitUnitModel>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                dismissLoadDialog();

                Toast("获取报送单位列表失败"+msg);
            }

            @Override
            public void onSuccess(SubmitUnitModel bean) {
                dismissLoadDialog();
                // Code 0 marks success. With a non-empty list, list and optionsList are replaced
                // together and the wheel opens; an empty list just closes the loading dialog and
                // shows nothing.
                if (bean.getCode() == 0) {
                    List<SubmitUnit> data = bean.getData();
                    if (data != null && data.size() != 0) {
                        if (data != null && data.size() > 0) {
                            list.clear();
                            optionsList.clear();
                            for (SubmitUnit submitUnit : data) {
                                list.add(submitUnit);
                                optionsList.add(submitUnit.getLabel());
                            }
                            showWheel();
                        }
                    }
                }else {
                    // A non-zero code shows the server's message.
                    Toast(bean.getMsg());
                }

            }
        });
    }

    private void creatWheel() {
        // Replaces the picker field with one whose listener only logs, so a wheel built here does
        // not set tvSubmit.
        picker = new OptionPicker2(this, optionsList);
        picker.setOffset(2);
        picker.setSelectedIndex(1);
        picker.setTextSize(11);
        picker.setOnOptionPickListener(new OptionPicker2.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option, int selectIndex) {
                Log.e("zmm", "选择了--》" + option + "-->" + list.get(selectIndex).getLabel());
            }
        });
    }

    //返回弹框
    public void showDialog() {
        // The dialog is built once. "否" has an empty handler, so it only closes the dialog, and
        // "是" closes the screen and drops the draft.
        if (abandonEditDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("要放弃本地编辑?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            abandonEditDialog = builder.create();
        }
        abandonEditDialog.show();
    }

    @Override
    public void setListener() {
        myGridView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // A position equal to the list size falls past the last image and is
                        // treated as the add cell; with eight images already chosen, adding is
                        // refused.
                        if (position == imageUrls.size()) {
                            if (imageUrls.size() == 8) {
                                Toast("最多选择8张照片");
                            } else {
                                showTakePictureDialog();
                            }
                        } else {
                            // Any other position opens the viewer at that image.
                            toShowPictures(position);
                        }
                    }
                });

    }




    //获取图片
    private void showTakePictureDialog() {
        if (choicePictureDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("选择照片");
            // Item 0 is the gallery and item 1 is the camera; they map to the two choice codes
            // handled in dismiss.
            builder.setItems(new String[]{"相册选择", "拍照"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        dismiss(CODE_SLT_FRAM_SDK);
                    } else {
                        dismiss(CODE_TAKE_PICTUE);
                    }
                }
            });
            builder.setCancelable(true);
            choicePictureDialog = builder.create();
        }
        choicePictureDialog.show();
    }

    private void dismiss(int code) {
        choicePictureDialog.dismiss();
        if (code == CODE_SLT_FRAM_SDK) {
            // ACTION_PICK on the external images collection returns a content URI, handled under
            // RESULT_LOAD_IMAGE.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*"); //设置类型，根据项目需求设置
            startActivityForResult(intent, RESULT_LOAD_IMAGE);
        } else if (code == CODE_TAKE_PICTUE) {
            // Runtime permissions apply only above API 22; older devices open the camera at once.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Both rationale branches only log, and the request below is made either way;
                    // openCamer then runs from onRequestPermissionsResult.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        //这个地方需要给用户个解释
                        Log.e("zmm", "这个地方需要给用户个解释1111");
                    } else {
                        Log.e("zmm", "这个地方开始去申请权限111");
                    }
                    //动态申请权限
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, TAKE_REQUEST_CODE);
                } else {
                    Log.e("zmm", "这个地方已结有权限");
                    openCamer();
                }
            } else {
                openCamer();
            }

        }
    }

    public void openCamer() {
        // The camera can only be given a target file when external storage is mounted; otherwise a
        // toast is shown and nothing starts.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                File PHOTO_DIR = new File(filePath);
                if (!PHOTO_DIR.exists()) {
                    PHOTO_DIR.mkdirs();
                }
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                Date date = new Date();
                // The name is the local time to the second (14 digits) plus ".jpg".
                localTempImgFileName = format.format(date) + ".jpg";
                takeFilePath = filePath + "/" + localTempImgFileName;
                File cameraFile = new File(takeFilePath);
                cameraUri = Uri.fromFile(cameraFile);
                Log.e("zmm", "openCamer--->" + cameraUri.toString());
                intent.putExtra(
                        "orientation",
                        0);
                // EXTRA_OUTPUT asks the camera to write the full image to cameraUri, so the result
                // intent does not need to carry the picture.
                intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        cameraUri);

                startActivityForResult(intent, CODE_TAKE_PICTUE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(CreateSheActivity.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(CreateSheActivity.this, "没有储存卡", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 跳转图片查看
     *
     * @param position 点击的图片位置
     */
    private void toShowPictures(int position) {
        Intent intent = new Intent(this, ImageSetActivity.class);
        // The viewer gets the whole list and the tapped index, marked as URL sources.
        intent.putExtra("imageSources", imageUrls);
        intent.putExtra("type", ShowImageFragment.ImageSourceType.SOURCE_URL);
        intent.putExtra("index", position);
        context.startActivity(intent);

    }

    @Override
    public void init() {
        // The adapter holds this same list, so each add followed by notifyDataSetChanged refreshes
        // the grid.
        imageUrls = new ArrayList<String>();

        upImageAdapter = new UpImageAdapter(this, imageUrls);
        myGridView.setAdapter(upImageAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        if (resultCode == RESULT_OK && requestCode == CODE_NOTICE_PREVIEW) {

            // With images, the upload runs first and its returned value goes to submit; with none,
            // the report is saved directly with no image field.
            if (imageUrls != null && imageUrls.size() > 0) {
                updateImage();
            } else {
                submit(null);
            }

        } else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            // Only more than eight entries blocks here; the grid refuses the add cell once eight
            // are chosen.
            if (imageUrls.size() > 8) {
                Toast("抱歉亲，一次最多只能选择8张哦");
            } else {
                uri = null;
                if (data.getData() != null) {
                    uri = data.getData();
                    // Duplicates are found by comparing URI strings, so the same gallery image
                    // picked twice is added only once.
                    if (imageUrls.contains(uri.toString())) {
                        Toast("亲，这张您已经选过了哦");
                        return;
                    }
                }
                if (uri == null) {
                    return;
                }
                imageUrls.add(uri.toString());

                // The counter shows the new total, e.g. "— 共3张图片 —" after the third image.
                tvNum.setText("— 共" + imageUrls.size() + "张图片 —");
                upImageAdapter.notifyDataSetChanged();

            }
        } else if (requestCode == CODE_TAKE_PICTUE &&
                resultCode == RESULT_OK) {
            // cameraUri was set in openCamer just before the capture was launched (and kept in the
            // saved state), so this entry points to the file the camera was asked to write.
            imageUrls.add(cameraUri.toString());
            tvNum.setText("— 共" + imageUrls.size() + "张图片 —");

            upImageAdapter.notifyDataSetChanged();
        }
    }

    //上传图片并返回结果
    private void updateImage() {
        showLoadDialog("正在上传图片");
        RequestParams params = new RequestParams();
        // Each image becomes its own form part, named by index: three images are sent as files0,
        // files1 and files2.
        for (int i = 0; i < imageUrls.size(); i++) {
            // Camera entries are file:// URIs; gallery entries are resolved through MediaStore.
            File file = uri2File(this, imageUrls.get(i));
            params.addFormDataPart("files" + i, file);
        }
        HttpHelper.post("user/upload/picture?", params, new BaseHttpRequestCallback<PictureBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                dismissLoadDialog();

                Toast("图片上传失败" + msg+"请稍后重试");
            }

            @Override
            protected void onSuccess(PictureBean pictureBean) {
                super.onSuccess(pictureBean);
                dismissLoadDialog();
                // The server answers with a single string, which submit forwards as the images
                // field of the report.
                String data = pictureBean.getData();
                // The report is saved only when the code is 0 and the string is non-empty;
                // otherwise a toast is shown and nothing is saved.
                if (pictureBean.getCode() == 0 && !TextUtils.isEmpty(data)) {
                    Log.e("zmm", "上传图片--->" + data);
                    submit(data);
                }else {
                    Toast("图片上传失败" + pictureBean.getMsg()+"请稍后重试");
                }

            }
        });
    }


    /**
     * Resolves a URI string to a File: a file:// URI (a camera shot) directly, any other by reading
     * the DATA column of the first row of the query result. Below API 11 it uses managedQuery;
     * otherwise it runs CursorLoader.loadInBackground synchronously on the calling thread.
     */
    public static File uri2File(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        File file;
        if ("file".equals(uri.getScheme())) {
            file = new File(uri.getPath());
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualimagecursor = activity.managedQuery(uri, proj, null, null, null);
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            String img_path = actualimagecursor.getString(actual_image_column_index);
            file = new File(img_path);
        } else {
            String[] projection = {MediaStore.Images.Media.DATA};
            CursorLoader loader = new CursorLoader(activity, uri, projection, null, null, null);
            Cursor cursor = loader.loadInBackground();
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            file = new File(cursor.getString(column_index));
        }
        return file;
    }

    private void submit(String url) {
        String title = edTitle.getText().toString().trim();
        String content = edContent.getText().toString().trim();
        String content2 = edContent2.getText().toString().trim();
        // The unit is sent by its visible label, the same value the preview showed as
        // submitDepartment.
        String tag = tvSubmit.getText().toString().trim();
        UserInfo userInfo = AppHelper.getUserInfo(this);
        // Without stored user info, no request is sent at all.
        if (userInfo != null) {
            RequestParams params = new RequestParams();
            // Only the path without images opens a loading dialog here; on the image path the
            // upload callback has already dismissed its own dialog.
            if (TextUtils.isEmpty(url)) {
                showLoadDialog("正在创建社情民意...");
            } else {

                params.addFormDataPart("images", url);

            }
            params.addFormDataPart("title", title);
            params.addFormDataPart("suggest", content2);
            params.addFormDataPart("reportCondition", content);
            params.addFormDataPart("submitDepartment", tag);
            // dutyOfauthor is sent only when a workplace is known, matching what the preview
            // showed.
            if (!TextUtils.isEmpty(userInfo.getWorkplace())) {
                params.addFormDataPart("dutyOfauthor", userInfo.getWorkplace());
            }
            params.addFormDataPart("author", userInfo.getName());
            params.addFormDataPart("photo", userInfo.getPhoto());
            HttpHelper.post("socialandpublic/save?", params, new BaseHttpRequestCallback<SocialBean>() {

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    dismissLoadDialog();
                    Toast("提交失败,请稍后重试"+msg);
                }

                @Override
                protected void onSuccess(SocialBean socialBean) {
                    super.onSuccess(socialBean);
                    dismissLoadDialog();
                    // Success needs code 0 and a returned Social; the result intent carries that
                    // Social under "data" for the screen that started this one.
                    if (socialBean.getCode() == 0) {
                        Social data = socialBean.getData();
                        if (data != null) {
                            Toast("提交成功");
                            Intent intent = new Intent();
                            intent.putExtra("data", data);
                            Log.e("zmm", "新建data--->" + data.toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        }else {
                            Toast("提交失败"+socialBean.getMsg());
                        }
                    } else {

                        Toast("提交失败"+socialBean.getMsg());
                    }

                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case TAKE_REQUEST_CODE:
                // Only the first result is checked, and that is CAMERA, the first permission
                // requested; for example, camera granted with storage denied still opens the
                // camera.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //允许了
                    Log.e("zmm", "申请权限成功-->");
                    openCamer();
                } else {
                    Toast.makeText(this, "申请权限失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
