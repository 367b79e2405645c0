/*
 * Lets the user browse files in a list and return a chosen path. Browsing starts at the intent's
 * cur_path or at the external storage root. FileListAdapter moves through folders and reports the
 * new path. Each step writes that path into the title bar and enables OK only when no suffix
 * filter is set, or when the path is a file ending in that suffix. onOk returns the title text as
 * save_path.
 */
package com.sydevia.activity.localset;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lib.sdk.bean.StringUtils;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import java.io.File;

import app.adapter.FileListAdapter;
import app.common.StatusBarUtils;

public class FileManagerActivity extends ListActivity {
  public Button ok;
  public String currentPath = null;
  public String fileSuffix;
  public FileListAdapter fileAdapter = null;

  public XTitleBar titleBar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.xm_ui_lib_filemanager);
    setStatusBarStyle();
    titleBar = findViewById(R.id.xb_file_manager);
    // Provisional title; initFromIntent replaces it with the starting path.
    titleBar.setTitleText(Environment.getExternalStorageDirectory() + "");
    titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
      @Override
      public void onLeftClick() {
        updateTitleAndConfirm();
      }
    });

    ok = (Button) findViewById(R.id.xm_ui_lib_ok);
    // Needs ok and titleBar already found, and it creates fileAdapter, so the list adapter can
    // only be set after this call.
    initFromIntent();

    setListAdapter(fileAdapter);
  }

  public final void initFromIntent(){
    Intent intent = getIntent();
    currentPath = intent.getStringExtra("cur_path");

    fileSuffix = intent.getStringExtra("file_suffix");
    if(currentPath == null){
      currentPath = Environment.getExternalStorageDirectory() + "";
    }

    // With no suffix filter any location can be confirmed, so OK starts enabled; with a filter it
    // stays off until a matching file is chosen.
    ok.setEnabled(StringUtils.isStringNULL(fileSuffix));
    titleBar.setTitleText(currentPath);
    fileAdapter = new FileListAdapter(this, currentPath);
  }

  public void setStatusBarStyle(){
    try{
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
        StatusBarUtils.setLightMode(this, true);
        StatusBarUtils.setTranslucent(this);
      }else{
        StatusBarUtils.setColor(this,R.color.black);
      }
      StatusBarUtils.applyInsets(this);
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    // An empty or null path from the adapter leaves the title and the OK state unchanged.
    String path = fileAdapter.selectItem(position);

    if(!StringUtils.isStringNULL(path)){
      File file = new File(path);
      titleBar.setTitleText(path);

      if(!StringUtils.isStringNULL(fileSuffix)) {
        // With suffix ".bin", the file "/sdcard/a.bin" enables OK, while "/sdcard/a.txt" or a
        // directory named "x.bin" disables it.
        if(!path.endsWith(fileSuffix) || file.isDirectory()) {
          ok.setEnabled(false);
          return;
        }
      }

      ok.setEnabled(true);
    }
  }

  public final void updateTitleAndConfirm(){
    // The title bar's back arrow moves up a level instead of closing; the resulting path gets the
    // same suffix check as a list tap.
    String path = fileAdapter.navigateBack();
    if(!StringUtils.isStringNULL(path)){
      File file = new File(path);
      titleBar.setTitleText(path);
      if(!StringUtils.isStringNULL(fileSuffix)) {
        if(!path.endsWith(fileSuffix) || file.isDirectory()) {
          ok.setEnabled(false);
          return;
        }
      }

      ok.setEnabled(true);
    }
  }

  public void onOk(View view){
    Intent data = new Intent();
    // The title text is the result, so every navigation step must keep it set to the current path.
    data.putExtra("save_path", titleBar.getTitleText());
    this.setResult(RESULT_OK, data);
    this.finish();
  }

  public void onCancel(View view){
    this.finish();
  }
}
