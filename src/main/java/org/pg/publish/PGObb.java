/*
 * Locates the app's main OBB expansion file on external storage, decides whether it must be
 * fetched or read permission requested, and downloads it after a license check. checkNeedPermision
 * builds the path from getObbFileHome and getObbFileName and compares the file size with
 * PGPublishLoader.mObbSize. downloadObb asks the licensing server, through an APKExpansionPolicy,
 * for the expansion URL. It hands the first URL with sLocalPath to PGSystemDownloaderHelper, so
 * SetLocalPath must run first. A refusal, an error or a missing URL shows a modal dialog whose
 * only button exits the native side and finishes PublishActivity.
 */
package org.pg.publish;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.io.File;

import org.pg.gui.PGSystemDownloaderHelper;

public class PGObb {
    private static final String TAG = "Obb";
    //密匙，其作用是后面CPK验证的时候需要利用它来创建一个APKExpansionPolicy获得APK文件状态
    //可以自己随便创建
    private static final byte[] salt = new byte[] {
                0,   0,  0, 0, 0, 0, 0, 0, 0, 0,
                0,   0,  0, 0, 0, 0, 0, 0, 0, 0,
    };

    /**
     * Destination path given to the downloader; it stays null until SetLocalPath runs.
     */
    private static String sLocalPath;

    public static void SetLocalPath(String  localPath) { sLocalPath=localPath; }

    //獲取obb檔案放置路徑
    //在/mnt/sdcard/Android/obb/包名 文件夾下面為obb檔案放置的目錄
    public static String getObbFileHome(Context context)
    {
        // Example: package a.b gives <external storage root>/Android/obb/a.b.
        return Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/obb/"+context.getPackageName();
    }
    //獲取obb檔案名字
    //在/mnt/sdcard/Android/obb/包名 文件夾下面，obb的文件名是main.XXXX.包名.obb的形式,其中XXXX存儲的是apk的解壓縮版本號

    public static String getObbFileName(Context context)
    {
        String fileName = "";
        try {
            // For versionCode 12 and package a.b this yields main.12.a.b.obb; on
            // NameNotFoundException the empty string is returned.
            fileName = "main." + context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode + '.' + context.getPackageName() + ".obb";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return fileName;
    }
    //檢測obb文件是否存在,需要讀文件，分兩步
    //文件是否存在，大小是否正確，是否有讀權限
    public static boolean checkNeedPermision(Context context)
    {
        boolean needPermision=false;
        String obbFileHome=getObbFileHome(context);
        String obbFileName = getObbFileName(context);
	    String obbName=obbFileHome+"/"+obbFileName;
        File f=new File(obbName);
        // A missing file, or one smaller than the expected size, returns true; only a full-size
        // file reaches the read-permission check.
        if(f.exists())
        {
            long length=f.length();
            if(length<PGPublishLoader.mObbSize)
                needPermision=true;
            else
            {
                needPermision=!checkHaveReadPermision(context);
            }
        }
        else
            needPermision=true;

        return needPermision;
    }
    private static boolean checkHaveReadPermision(Context context)
    {
        int check;
        // Below Android 6.0 (M) permissions are granted at install time, so the runtime check is
        // skipped.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
            check=PackageManager.PERMISSION_GRANTED;
        else
            check = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

        return check==PackageManager.PERMISSION_GRANTED;
    }
    //下載OBB檔
    public  static void downloadObb(final Context context, String mPublicKey)
    {
        final APKExpansionPolicy aep = new APKExpansionPolicy(context,
                new AESObfuscator(salt, context.getPackageName(), Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        // Construct the LicenseChecker with the policy.
        aep.resetPolicy();
        // resetPolicy above clears the policy's stored state before this check runs.
        LicenseChecker checker = new LicenseChecker(context, aep, mPublicKey);
        // Check the license
        checker.checkAccess(new LicenseCheckerCallback() {
            // allow can still arrive with no expansion URLs; that case is reported as a failure,
            // using the allow reason as the code.
            @Override
            public void allow(int reason) {
                // Check the APK expansion policy to see what files you need to download.
                if (aep.getExpansionURLCount() > 0) {
                    // Only index 0 is used, so any further expansion URLs are ignored.
                    String url = aep.getExpansionURL(0);
                    PGSystemDownloaderHelper.InvokeStartDownloadMessage("準備下載擴展文件...", url,
                            sLocalPath);
                }
                else
                    downloadObbFail(reason);
            }

            @Override
            public void dontAllow(int reason) {
                /* Failure Handling */
                downloadObbFail(reason);
            }
            @Override
            public void applicationError(int errorCode) {
                // License reasons and library error codes share one failure path, so the dialog
                // shows whichever number arrived.
                downloadObbFail(errorCode);
            }});
    }

    private static void downloadObbFail(int errorCode){
        // The dialog uses PublishActivity's context and cannot be cancelled, so exiting is the
        // user's only choice.
        AlertDialog.Builder builder=new AlertDialog.Builder(PublishActivity.getContext());
        builder.setTitle("提示");
        builder.setMessage("下載擴展文件失敗，錯誤碼："+errorCode+"\n建議您檢查網絡后重試或聯繫客服解決。");
        builder.setCancelable(false);
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Exit order is dismiss, stop the native side, then finish the activity; the cast
                // expects getContext to return a PublishActivity.
                dialogInterface.dismiss();
                PublishActivity.nativeExit();
                PublishActivity activity=(PublishActivity)PublishActivity.getContext();
                activity.finish();
            }
        });
        builder.show();
    }

}
