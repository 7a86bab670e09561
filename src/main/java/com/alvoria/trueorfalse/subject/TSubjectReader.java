/*
 * Turns a password-protected zip bundled in the assets into the level list that TSubjectManager
 * reads. reloadZip first copies the asset to a local zip. It then extracts, decrypts and parses
 * the two JSON entries named after the app version. Finally it groups the questions under their
 * levels. mTmpFilePath and the two parsed lists carry state between these steps, and the shared
 * instance keeps the result for subjects().
 */
package com.alvoria.trueorfalse.subject;

import android.content.Context;
import android.os.Environment;

import com.alvoria.sdk.utils.AESUtil;
import com.alvoria.sdk.utils.FileUtil;
import com.alvoria.trueorfalse.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import org.json.simple.JSONValue;

public class TSubjectReader {
	
	/** 关卡列表 */
	private ArrayList mSubjectList;
	
	/**
	 * Raw parsed arrays; formatSubject does nothing until both are set.
	 */
	private ArrayList mLevelJsonList, mQuestionList;
	
	private String mVersionStr;
	
	private Context mCtx;
	
	/**
	 * Entry names that readZip matches exactly.
	 */
	private String mTargetSubjectFile, mTargetQesFile;
	
	private String mTmpFilePath;
	
	
	/**
	 * Selects which parsed list readJsonFile fills.
	 */
	private enum JSON_FILE_TYPE {
		LEVEL,
		QUESTION
    }
	/**
	 * 单件实例
	 * */
	private static TSubjectReader mInstance = null;
	/**
	 * ctx is used only on the first call; later calls return the existing instance and ignore it.
	 */
	public synchronized static TSubjectReader getInstance(Context ctx) {
		if(mInstance == null)
			mInstance = new TSubjectReader(ctx);
		return mInstance;
	}
	
	public ArrayList subjects() {
		return mSubjectList;
	}
	
	public String version() {
		return mVersionStr;
	}
	
	/**
	 * The order matters: readZip needs the path set by readAszFile, and formatSubject needs both
	 * lists from readZip.
	 */
	public void reloadZip() {
		readAszFile();
		// 读取zip
		readZip();
		
		formatSubject();
	}
	
	private TSubjectReader(Context ctx) {
		mCtx = ctx;
		
		// A version "1.3.5" gives "130"; only the first two parts are used, and fewer than three
		// dot-separated parts leave "120".
		String[] verArr = mCtx.getString(R.string.app_version).split("\\.");
		mVersionStr = "120";
        if(verArr.length>=3)
        	mVersionStr = verArr[0]+verArr[1]+"0";
		
        
        // Passing through parseInt drops leading zeros, so "0.1.2" gives "010" and the file name
        // level_10.json.
        mTargetSubjectFile = String.format("level_%d.json", Integer.parseInt(mVersionStr));
        mTargetQesFile = String.format("question_%d.json", Integer.parseInt(mVersionStr));
        
		reloadZip();
		
	}
	
	
	final int BUFF_SIZE = 1024*4;
	private void readAszFile() {
		try {
			// Copies the asset in 4096-byte chunks to asz.zip under getDir; on IOException the
			// stack trace is printed and the method returns.
			InputStream is = mCtx.getAssets().open("asz.000");
        	
        	String dir = getDir();
    		if (!FileUtil.makeDirExist(dir))
    			FileUtil.createFolder(dir);
    		
    		mTmpFilePath = String.format("%s%s",dir,"/asz.zip");
			
    		File tmpFile = new File(mTmpFilePath);
            if(!tmpFile.getParentFile().exists()) {
            		tmpFile.getParentFile().mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(mTmpFilePath);
			
			int len;
			byte[] buff = new byte[BUFF_SIZE];
			while((len=is.read(buff))>0) {
				fos.write(buff, 0, len);
			}
			fos.close();
			is.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void readZip() {
		try {
			ZipFile zipFile = new ZipFile(mTmpFilePath);
			
			// Entries are read only when the archive reports encryption; otherwise this call sets
			// neither list.
			if(zipFile.isEncrypted()) {
				// 有密码，先解密
				zipFile.setPassword("ZIP_PASSWORD_PLACEHOLDER");
				
				List fileHeaderList = zipFile.getFileHeaders();
		        Iterator<FileHeader> iter = fileHeaderList.iterator();
		        while (iter.hasNext()) {
		            FileHeader fileHeader = iter.next();
		            if (fileHeader != null && !fileHeader.isDirectory()) {
		            	// Each target file has its own try, so a failure on one still lets the
		            	// other be read.
		            	if(fileHeader.getFileName().equals(mTargetSubjectFile))
		            		try {
		            			readJsonFile(JSON_FILE_TYPE.LEVEL, zipFile, fileHeader);
		            		} catch(Exception e) {
		            			e.printStackTrace();
		            		}
		            	else if(fileHeader.getFileName().equals(mTargetQesFile))
		            		try {
		            			readJsonFile(JSON_FILE_TYPE.QUESTION, zipFile, fileHeader);
		            		} catch(Exception e) {
		            			e.printStackTrace();
		            		}
		            }
		        }
			}
			
		} catch (ZipException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Extracts the entry to getDir plus its name, then reads the file back as UTF-8 with lines
	 * joined by \r\n. It decrypts the text with AESUtil and parses it with json-simple. Failures
	 * propagate to readZip.
	 */
	private void readJsonFile(JSON_FILE_TYPE type, ZipFile zf, FileHeader fileHeader) throws Exception{
		String zipfile = String.format("%s%s",getDir(),fileHeader.getFileName());
		File targetFile = new File(zipfile);
		File parent = targetFile.getParentFile();
        if (!parent.exists()) {
        	parent.mkdirs();
        }
		
        // 解压
        ZipInputStream is = zf.getInputStream(fileHeader);
        OutputStream os = new FileOutputStream(targetFile);
        
        int readLen = 0;
        byte[] buff = new byte[BUFF_SIZE];
        while((readLen=is.read(buff)) != -1) {
        	os.write(buff, 0, readLen);
        }
        
        // 读取、解密json
        InputStreamReader isr = new InputStreamReader(new FileInputStream(targetFile),"utf-8"); 
        StringBuilder jsonSB = new StringBuilder();
        BufferedReader br = new BufferedReader(isr);
        String r = null;
        while((r=br.readLine())!=null) {
        	jsonSB.append(r).append("\r\n");
        }
        isr.close();
        
        String jsonDecStr = AESUtil.Decrypt(jsonSB.toString(), "AES_KEY_PLACEHOLDER");
        
        if(type==JSON_FILE_TYPE.LEVEL)
        	mLevelJsonList = (ArrayList) JSONValue.parse(jsonDecStr);
        else
        	mQuestionList = (ArrayList) JSONValue.parse(jsonDecStr);
        
        os.close();
        is.close();
        
        
	}
	
	/**
	 * Each question goes to the first level entry whose "level" matches as a string, so the number
	 * 3 and the text "3" both match. The output is positional: levels 1..3 with questions only for
	 * levels 1 and 3 give [L1, null, L3], and TSubjectManager skips the null.
	 */
	private void formatSubject() {
		if(mLevelJsonList==null || mQuestionList==null)
			return;
		
		HashMap<String, HashMap> cfgMap = new HashMap<String,HashMap>();
		for(int i=0; i<mQuestionList.size(); i++) {
			HashMap qesJsonMap = (HashMap)mQuestionList.get(i);
			String level = String.valueOf(qesJsonMap.get("level"));
			
			for(int j=0; j<mLevelJsonList.size(); j++) {
				HashMap levelJsonMap = (HashMap)mLevelJsonList.get(j);
				String lev = String.valueOf(levelJsonMap.get("level"));
				if(!lev.equals(level))
					continue;
				ArrayList list;
				if(!levelJsonMap.containsKey("question"))
					list = new ArrayList();
				else
					list = (ArrayList) levelJsonMap.get("question");
				
				// Changes the parsed level map in place; a question with no matching level is
				// dropped.
				list.add(qesJsonMap);
				levelJsonMap.put("question", list);
				
				if(!cfgMap.containsKey(lev))
					cfgMap.put(lev, levelJsonMap);
				
				break;
			}
		}
		
		mSubjectList = new ArrayList(mLevelJsonList.size());
		for(int i=0; i<mLevelJsonList.size(); i++) {
			String index = String.valueOf(i+1);
			HashMap cfg = cfgMap.get(index);
			mSubjectList.add(cfg);
		}
	}
	
	// 本地存放的路径
	private String getBase() {
		// Falls back to the device data directory when the document directory comes back empty.
		String sdbase = FileUtil.getDocumentDirectory("/trueorfalse");
		if (sdbase.equals(""))
			sdbase = Environment.getDataDirectory().getPath();
		return sdbase;
	}
	
	private String getDir() {
		// The result always ends in "/", which readJsonFile relies on when it appends an entry
		// name.
		String base = String.format("%s/%s/", getBase(), "data");
		// When the base is the data directory, "/data" + "/data/" becomes
		// "/data/data/com.alvoria.trueorfalse/".
		if (base.equals("/data/data/"))
			base = String.format("%scom.kaixin001.trueorfalse/", base);
		return base;
	}
	
	/**
	 * Clearing the static reference makes the next getInstance build a new reader and reload
	 * everything.
	 */
	private void destroy() {
		mInstance = null;
	}
}
