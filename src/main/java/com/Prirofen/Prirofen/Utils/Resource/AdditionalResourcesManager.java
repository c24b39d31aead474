/*
 * Downloads a zip archive from a URL on a background thread and saves it in the app's external
 * Downloads folder. It then extracts the entries into the app's external files folder and reports
 * the outcome on the UI thread with a toast while dismissing the progress dialog. mContext is
 * shared state: the constructor sets the application context, each download call replaces it, and
 * every path helper reads it. getBitmapExternalResourceFile later loads images from the folder the
 * archive was extracted to. That folder is rebuilt from getExternalFilesDir(null) by cutting the
 * path at the package name and appending the package name and /files again.
 */
package com.Prirofen.Prirofen.Utils.Resource;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AdditionalResourcesManager {

    private static AdditionalResourcesManager mInstance;

    private Context mContext;

    public static AdditionalResourcesManager getInstance()
    {
        if(mInstance == null)
            mInstance = new AdditionalResourcesManager();

        return mInstance;
    }

    private AdditionalResourcesManager()
    {
        mContext = MyApplication.getContext();
    }

    /**
     * Returns at once; downloadFileName is the full URL, and mActivity must stay usable because
     * both result paths post to it.
     */
    public void additionalResourcesDownloadUnZip(final Activity mActivity, final Context context,
                                                 final String downloadFileName)
    {
        // Replacing the context here means later helpers, including getBitmapExternalResourceFile,
        // use whatever context the last download passed in.
        mContext = context;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                InputStream mInputStream = null;
                FileOutputStream mFileOutputStream = null;
                FileInputStream mFileInputStream = null;
                ZipInputStream mZipInputStream = null;

                try{
                    URL url = new URL(downloadFileName);
                    URLConnection mUrlConnection = url.openConnection();
                    HttpURLConnection mHttpURLConnection = (HttpURLConnection) mUrlConnection;

                    mInputStream = mHttpURLConnection.getInputStream();
                    // Ending the thread here or at the response-code check runs only the finally
                    // block, so neither toast appears and the dialog is not dismissed.
                    if(mInputStream == null)
                        return;

                    int size = mHttpURLConnection.getResponseCode();
                    if(size != HttpURLConnection.HTTP_OK)
                        return;

                    mFileOutputStream = new FileOutputStream(getFilePath(downloadFileName));

                    byte[] buffer = new byte[2048];
                    int bufferLength = 0;

                    // read returns -1 at the end of the stream; only positive counts are written,
                    // so the final -1 pass writes nothing.
                    while(bufferLength != -1)
                    {
                        bufferLength = mInputStream.read(buffer);

                        if(bufferLength > 0)
                            mFileOutputStream.write(buffer, 0, bufferLength);
                    }
                    mFileOutputStream.flush();

                    // The archive is read back from the saved file, so the downloaded copy stays
                    // in Downloads after extraction.
                    mFileInputStream = new FileInputStream(getFilePath(downloadFileName));
                    mZipInputStream = new ZipInputStream(mFileInputStream);

                    while(true)
                    {
                        ZipEntry mZipEntry = mZipInputStream.getNextEntry();

                        if(mZipEntry == null)
                        {
                            break;
                        }

                        File mUnZipDirectory = new File(getPrirofenPakageDirectory());
                        // Entry names are joined to the folder path unchanged; the canonical check
                        // below skips any entry, such as one named ../x, that resolves outside
                        // that folder.
                        File mUnZipFile = new File(getPrirofenPakageDirectory() + "/" + mZipEntry.getName());

                        if(!isInsideDirectory(mUnZipDirectory, mUnZipFile))
                        {
                            continue;
                        }

                        // 확장자가 없는 항목은 폴더로 취급
                        if(checkDirectory(String.valueOf(mUnZipFile)))
                        {
                            // mkdirs also creates missing parent folders and does nothing if the
                            // folder already exists.
                            mUnZipFile.mkdirs();
                        } else {
                            // Each file entry gets a new stream that is closed right after its
                            // copy; read on the ZipInputStream returns -1 at the end of the
                            // current entry, not the end of the whole archive.
                            mFileOutputStream = new FileOutputStream(mUnZipFile);
                            byte[] buffirs = new byte[2048];
                            int bufferlength = 0;

                            while(bufferlength != -1)
                            {
                                bufferlength = mZipInputStream. read(buffirs);

                                if(bufferlength > 0)
                                    mFileOutputStream.write(buffirs, 0, bufferlength);
                            }

                            mFileOutputStream.flush();
                            mFileOutputStream.close();
                        }
                    }

                    // Toasts and dismissing the dialog must run on the UI thread. On any exception
                    // the catch block shows a failure toast and dismisses the dialog.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "Download And UnZip Complete", Toast.LENGTH_LONG).show();
                            NetworkProcessingDismiss.dismissNetworkProcessing(mActivity.getFragmentManager());
                        }
                    });
                }catch (Exception e) {
                    e.printStackTrace();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "Download And UnZip Failed", Toast.LENGTH_LONG).show();
                            NetworkProcessingDismiss.dismissNetworkProcessing(mActivity.getFragmentManager());
                        }
                    });
                }finally {

                    if(mZipInputStream != null)
                    {
                        try{
                            mZipInputStream.close();
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if(mFileInputStream != null)
                    {
                        try{
                            mFileInputStream.close();
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if(mFileOutputStream != null)
                    {
                        try{
                            mFileOutputStream.close();
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if(mInputStream != null)
                    {
                        try{
                            mInputStream.close();
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /* Download Resource File Access */
    // 외부 리소스 다운로드 경로
    private File getDownloadResourcesPath()
    {
        return mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    // 리소스 파일 경로 설정
    private File getFilePath(String downloadFileName)
    {
        return new File(getDownloadResourcesPath(),
                downloadFileName.substring(downloadFileName.lastIndexOf("/")));
    }

    /* UnZip Resource File Access */
    // UnZip 파일 경로 설정
    private File getUnZipResourcesPath()
    {
        Log.e("test", "unzip path : " + mContext.getExternalFilesDir(null));
        return mContext.getExternalFilesDir(null);
    }

    /**
     * Reads fileName relative to the external files folder; a missing file is printed and returns
     * null, and BitmapFactory also returns null for data it cannot decode.
     */
    public Bitmap getBitmapExternalResourceFile(String fileName)
    {
        FileInputStream mFileInputStream = null;
        Bitmap bitmap = null;

        try{
            mFileInputStream = new FileInputStream(new File(getUnZipResourcesPath(), fileName));
            bitmap = BitmapFactory.decodeStream(mFileInputStream);

        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(mFileInputStream != null)
            {
                try{
                    mFileInputStream.close();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    public boolean checkDirectory(String fileName)
    {
        // Takes the text after the last slash and reports a folder when it has no dot:
        // .../files/images gives true, and .../files/images/a.png gives false.
        return fileName.substring(fileName.lastIndexOf("/") + 1,
                fileName.length()).indexOf(".") == -1;
    }

    public String getDeviceExternalDataDirectory()
    {
        String returnString = String.valueOf(mContext.getExternalFilesDir(null));
        // For a path like /storage/emulated/0/Android/data/<package>/files this keeps
        // /storage/emulated/0/Android/data/ with its trailing slash, which
        // getPrirofenPakageDirectory relies on when it appends the package name.
        returnString = returnString.substring(0, returnString.lastIndexOf(mContext.getPackageName()));

        return returnString;
    }

    private boolean isInsideDirectory(File directory, File file) throws IOException
    {
        // Canonical paths resolve '..' and symbolic links before the comparison.
        String directoryPath = directory.getCanonicalPath();
        String filePath = file.getCanonicalPath();

        // Appending the separator stops a sibling folder such as files2 from counting as inside
        // files.
        return filePath.equals(directoryPath) || filePath.startsWith(directoryPath + File.separator);
    }

    private String getPrirofenPakageDirectory()
    {
        // Gives back the getExternalFilesDir(null) path whenever that path ends in the package
        // name followed by /files.
        String returnString = getDeviceExternalDataDirectory() + mContext.getPackageName() + "/files";

        return returnString;
    }
}
