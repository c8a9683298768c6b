/*
 * Presents the strings passed in the "others" extra as a list and lets the user pick one to
 * download. Tapping a row clears the background of the other visible rows, marks the tapped one
 * red, stores the row's string in url and restyles the OK button. OK hands url to an UpdateManager
 * created on the first press, and Cancel simply finishes.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.manager.UpdateManager;

import java.util.List;

/**
 * Dialog样式的Activity
 *
 */

public class DialogActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnCancle;
    private Button btnOk;
    private ListView listView;
    private String url;
    private List<String> others;
    private ArrayAdapter<String> adapter;
    private String fileUrl;
    private UpdateManager manager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        btnCancle= (Button) findViewById(R.id.btn_cancel);
        btnOk= (Button) findViewById(R.id.btn_ok);
        listView= (ListView) findViewById(R.id.listview);
        // Unchecked cast of the extra; when it is absent no adapter is set, the list stays empty
        // and no row can be chosen.
        others = (List<String>) getIntent().getSerializableExtra("others");
        if(others!=null){
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, others);
            listView.setAdapter(adapter);
        }
        btnOk.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // TargetApi marks this method as built for Lollipop, so lint does not flag the
            // resource calls below.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //修改颜色
                for (int i = 0; i <parent.getChildCount() ; i++) {
                    View viewItem = parent.getChildAt(i);
                    if(viewItem!=view){
                        viewItem.setBackgroundColor(Color.TRANSPARENT);
                    }else{
                        view.setBackgroundColor(getResources().getColor(R.color.color_red));
                    }
                }
                // position is the adapter index, which matches the index in others even when the
                // visible child index differs after scrolling.
                url= others.get(position);
                btnOk.setBackground(getResources().getDrawable(R.drawable.login_btn_bg));
                btnOk.setTextColor(getResources().getColor(R.color.mainBgColor));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                // The manager is built on the first OK press and kept, so later presses reuse the
                // same instance.
                if(manager==null){
                    manager=new UpdateManager(this,this);
                }
                manager.showDownLoadFileDialog(2,url);
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }
}
