/*
 * Keeps a lasting record of which resource packs are shared, stored in the app-private file
 * Rs.Data as Gson JSON of ResourceGroup items encrypted with AESCrypto. The AES salt comes from MD
 * applied to the AppProperty date string and is cached in sMD after first use, so reads and writes
 * in one instance use the same salt. getShare copies stored share flags onto a caller's list,
 * matched by resourcePackNumber. setShare merges a list into the stored one and writes the whole
 * list back through save and saveData.
 */
package com.Prirofen.Prirofen.Utils.Resource;

import android.content.Context;

import com.Prirofen.Prirofen.Models.Server.Resource.Group.ResourceGroup;
import com.Prirofen.Prirofen.Utils.AESCrypto.AESCrypto;
import com.Prirofen.Prirofen.Utils.MD.MD;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ResourceShareManager {
    private static ResourceShareManager instance = null;
    private Context mContext = MyApplication.getContext();
    private AESCrypto mAesCrypto;
    private MD mMD;
    private Gson gson;
    private String sMD = null;
    private String json = null;
    private String sResourceGroup;
    private String FILE = "Rs.Data";
    private ArrayList<ResourceGroup> mResourceGroups;


    /**
     * Field initializers run in order, so mContext is set before this path to Rs.Data is taken.
     */
    public File file = mContext.getFileStreamPath(FILE) ;



    public static ResourceShareManager getInstance(){
        if(instance == null){
            instance = new ResourceShareManager();
        }
        return instance;
    }

    /**
     * The constructor is public, so instances besides the singleton can exist, each with its own
     * cached salt.
     */
    public ResourceShareManager(){
        mAesCrypto = new AESCrypto();
        mMD = new MD();
        this.gson = new Gson();
    }

    public ArrayList<ResourceGroup> getData(){

        try {
            sResourceGroup = readData();
            if (sMD == null) {
                sMD = mMD.encrypt(String.valueOf(AppProperty.getInstance().getDate()));
            }
            mAesCrypto.setSalt(sMD);
            sResourceGroup = mAesCrypto.Decrypt(sResourceGroup);
        }catch ( Exception e ){
            e.printStackTrace();
        }

        ArrayList<ResourceGroup> list;

        // If decryption throws, sResourceGroup keeps readData's raw text, which is an empty string
        // when the file is missing, and Gson returns null for empty JSON, so callers must handle a
        // null list.
        if(sResourceGroup!=null) {
            Type listType = new TypeToken<ArrayList<ResourceGroup>>(){}.getType();
            list = (ArrayList<ResourceGroup>) gson.fromJson(sResourceGroup, listType);
        }else{
            list = new ArrayList<>();
            this.mResourceGroups = list;
        }

        return list;
    }

    private void save(ArrayList<ResourceGroup> datas) throws Exception{

        Type listType = new TypeToken<ArrayList<ResourceGroup>>(){}.getType();
        this.json = this.gson.toJson(datas,listType).toString();

        if(sMD == null){
            sMD = mMD.encrypt(String.valueOf(AppProperty.getInstance().getDate()));
        }

        mAesCrypto.setSalt(sMD);

        String data = mAesCrypto.Encrypt(this.json);

        saveData(data);
    }

    private String readData( ){
        String temp;
        StringBuilder sb = new StringBuilder();
        FileInputStream fis = null ;
        try {
            fis = mContext.openFileInput(FILE);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);


            // Lines are joined without separators.
            while( (temp = bufferedReader.readLine()) != null){
                sb.append(temp);
            }

        }catch ( Exception e ){
            e.printStackTrace();
        }finally {
            if(fis != null) {
                try {
                    fis.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    private void saveData(String saveData ){
        FileOutputStream fos = null;

        try{
            // MODE_PRIVATE replaces any earlier contents; getBytes uses the platform default
            // charset.
            fos = mContext.openFileOutput(FILE, mContext.MODE_PRIVATE);
            fos.write(saveData.getBytes());
            fos.flush();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(fos!=null){
                try {
                    fos.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     *   읽기
     */
    public ArrayList<ResourceGroup> getShare(ArrayList<ResourceGroup> datas){

        // The incoming list is changed in place and returned; items with no stored match keep
        // their own share value, and when several stored entries match, the last one wins.
        ArrayList<ResourceGroup> saveDatas = getData();
        for( int i = 0 ; i < datas.size() ; i++){
            for( int j = 0 ; saveDatas != null && j < saveDatas.size() ; j++) {
                if(datas.get(i).resourcePackNumber == saveDatas.get(j).resourcePackNumber)
                datas.get(i).share = saveDatas.get(j).share;
            }
        }
        return datas;
    }

    /**
     * 없으면 저장
     * 있으면 변경
     */
    public void setShare(ArrayList<ResourceGroup> datas){

        try {
            ArrayList<ResourceGroup> saveDatas = getData();

            if(saveDatas!=null) {
                for (int i = 0; i < datas.size(); i++) {
                    boolean isAdd = true;
                    for (int j = 0; j < saveDatas.size(); j++) {
                        if(datas.get(i).resourcePackNumber == saveDatas.get(j).resourcePackNumber){
                            isAdd = false;
                            // A stored true is never turned back to false: stored {1 true, 2
                            // false} merged with {1 false, 2 true, 3 false} becomes {1 true, 2
                            // true, 3 false}.
                            if(datas.get(i).share == true) {
                                saveDatas.get(j).share = datas.get(i).share;
                            }
                        }
                    }
                    if(isAdd){
                        saveDatas.add(datas.get(i));
                    }
                }
                // When nothing could be read, saveDatas is null and the incoming list is saved as
                // it is.
                datas = saveDatas;
            }

            // Exceptions from JSON conversion or encryption in save are printed, and nothing is
            // written.
            save(datas);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
