/*
 * Keeps per-trace-group share flags in an encrypted private file and merges them with lists
 * supplied by callers. Reads go through readData, AESCrypto decryption and Gson parsing in
 * getData, and writes go the reverse way through Gson, encryption and saveData. The salt is a hash
 * of the AppProperty date, computed once and cached in sMD, so reads and writes use the same salt
 * for the life of the instance. Callers reach the instance through a lazily created singleton.
 */
package com.Prirofen.Prirofen.Utils.Trace;

import android.content.Context;

import com.Prirofen.Prirofen.Models.Server.Trace.Group.TraceGroup;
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

public class TraceShareManager {

	private static TraceShareManager instance = null;
	
	private ArrayList<TraceGroup> mTraceGroups;
	
	private Context mContext = MyApplication.getContext();
	
	private AESCrypto mAesCrypto = new AESCrypto();
	private MD mMD = new MD();

	private Gson gson = new Gson();
	
	private String sTraceGroup;
	/**
	 * Salt set on the first read or write and reused after that; later changes to the stored date
	 * do not alter it for this instance.
	 */
	private String sMD = null;
	private String json = null;

	private String FILE = "Tr.Data";
	
	public File file = mContext.getFileStreamPath(FILE);

	public static TraceShareManager getInstance() {
		if (instance == null) {
			instance = new TraceShareManager();
		}
		return instance;
	}

	public ArrayList<TraceGroup> getData() {
		try {
			// readData returns an empty string, not null, when the file cannot be opened.
			sTraceGroup = readData();

			if (sMD == null) {
				sMD = mMD.encrypt(String.valueOf(AppProperty.getInstance().getDate()));
			}

			mAesCrypto.setSalt(sMD);
			sTraceGroup = mAesCrypto.Decrypt(sTraceGroup);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (sTraceGroup != null) {
			Type listType = new TypeToken<ArrayList<TraceGroup>>() {
			}.getType();

			ArrayList<TraceGroup> result = gson.fromJson(sTraceGroup, listType);
			// A null parse result becomes an empty list, so callers can iterate without a null
			// check.
			return result != null ? result : new ArrayList<TraceGroup>();
		} else {
			mTraceGroups = new ArrayList<TraceGroup>();
			return mTraceGroups;
		}
	}

	private void save(ArrayList<TraceGroup> datas) throws Exception {

		Type listType = new TypeToken<ArrayList<TraceGroup>>() {
		}.getType();
		
		json = gson.toJson(datas, listType).toString();
		
		if (sMD == null) {
			sMD = mMD.encrypt(String.valueOf(AppProperty.getInstance().getDate()));
		}

		mAesCrypto.setSalt(sMD);
		String data = mAesCrypto.Encrypt(json);

		saveData(data);
	}

	private String readData() {
		FileInputStream file = null;

		StringBuilder mStringBuilder = new StringBuilder();
		try {
			file = mContext.openFileInput(FILE);
			BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(file));
			String temp = null;
			// Lines are joined without their line breaks.
			while ((temp = mBufferedReader.readLine()) != null) {
				mStringBuilder.append(temp);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mStringBuilder.toString();
	}

	private void saveData(String data) {
		FileOutputStream file = null;
		try {
			// MODE_PRIVATE replaces any existing contents, so each save writes the whole list.
			file = mContext.openFileOutput(FILE, Context.MODE_PRIVATE);
			file.write(data.getBytes());
			file.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies each stored share flag onto the caller's groups whose tracePackNumber matches by ==,
	 * then changes and returns that same list; if several stored groups match, the last one wins.
	 */
	public ArrayList<TraceGroup> getShare(ArrayList<TraceGroup> datas) {
		ArrayList<TraceGroup> saveDatas = getData();
		for (int i = 0; i < datas.size(); i++) {
			for (int j = 0; j < saveDatas.size(); j++) {
				if (datas.get(i).tracePackNumber == saveDatas.get(j).tracePackNumber) {
					datas.get(i).share = saveDatas.get(j).share;
				}
			}
		}
		return datas;
	}

	/**
	 * Merges the caller's groups into the stored list and saves the result. A matching stored
	 * group changes only when the incoming share is true, so this method never clears a saved
	 * flag, and unmatched groups are appended. Example: stored {1:false, 2:true} plus incoming
	 * {2:false, 3:true} saves {1:false, 2:true, 3:true}.
	 */
	public void setShare(ArrayList<TraceGroup> datas) {
		try {
			ArrayList<TraceGroup> saveDatas = getData();
			if (saveDatas != null) {
				for (int i = 0; i < datas.size(); i++) {
					boolean isAdd = true;
					for (int j = 0; j < saveDatas.size(); j++) {
						if (datas.get(i).tracePackNumber == saveDatas.get(j).tracePackNumber) {
							isAdd = false;
							if (datas.get(i).share) {
								saveDatas.get(j).share = datas.get(i).share;
							}
						}
					}
					if (isAdd)
						saveDatas.add(datas.get(i));
				}
				datas = saveDatas;
			}

			save(datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
