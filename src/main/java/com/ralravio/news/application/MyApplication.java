/*
 * Keeps a static reference to the running application once onCreate runs, sets up the image
 * loader's default configuration there, lazily hands out the shared AppManager, and resolves an
 * image Uri to a File. getInstance returns null until onCreate has run, so callers depend on the
 * application having started.
 */
package com.ralravio.news.application;

import android.app.Application;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralravio.news.utils.AppManager;

import java.io.File;

public class MyApplication extends Application {

    private static MyApplication mInstance = null;
    private AppManager mAppManager = null;


    public static MyApplication getInstance() {
        return  mInstance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        initImageLoader();
    }

    //    application中创建全局activity管理器
    public AppManager getActivityManager() {
        // Fetched on the first call and cached, so later calls skip AppManager.getInstance.
        if (mAppManager == null) {
            mAppManager = AppManager.getInstance();
        }
        return mAppManager;
    }


    //图片加载初始化
    private void initImageLoader(){
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
    }

    public File createimagefile(Uri imageUri, int vmWidth, int vmHeight){
        Cursor cursor;
        File imagefile = null;
        BitmapFactory.Options newOpts = new BitmapFactory.Options();

        // When the query returns a cursor, the path is read from the media DATA column of its
        // first row; a null cursor falls back to treating the Uri's own path as a file path.
        cursor = this.getContentResolver().query(imageUri,null,null,null,null);
        if (cursor != null){//能查询到时从媒体库取图片路径
            String picturePath=null;
            try {
                int columnIndex=cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst() && columnIndex != -1) {
                    picturePath=cursor.getString(columnIndex);
                }
            } finally {
                // Closed in finally so the cursor is released even if reading the column throws.
                cursor.close();
            }
            // The literal text "null" is treated like a missing path; both cases show a toast and
            // return null.
            if (picturePath != null && !picturePath.equals("null")){
                imagefile = new File(picturePath);
            }else{
                Toast.makeText(this,"无法获取该图片的路径1",Toast.LENGTH_SHORT).show();
            }
        }else{
            imagefile = new File(imageUri.getPath());
            if (!imagefile.exists()){
                Toast.makeText(this,"无法获取该图片的路径2",Toast.LENGTH_SHORT).show();
                imagefile = null;
            }else{
                imagefile = new File(imagefile.getAbsolutePath());
            }

        }
        return imagefile;
    }

}
