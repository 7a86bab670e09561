/*
 * Holds the level list from TSubjectReader and tracks which level the player is on. It also builds
 * a pool of characters for random strings. The constructor loads the list, the saved answer index
 * and the numeric data version, then fills the pool. next and reset write the index back to the
 * user config, so isComplete, which reads that config, agrees with currentIndex.
 */
package com.alvoria.trueorfalse.subject;

import com.alvoria.sdk.utils.StringUtil;
import com.alvoria.trueorfalse.activity.TApplication;
import com.alvoria.trueorfalse.common.TGlobalVars;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class TSubjectManager {
	
	/**
	 * The same list object TSubjectReader returned: entry i is level i+1, and it is null where
	 * that level got no question.
	 */
	private ArrayList mSubjects;
	private int mCurrentIndex;
	private Boolean mIsComplete;
	private ArrayList mCharacters;
	private int mSubjectVersion;
	
	/**
	 * 获取单例,外部的调用只需使用getInstance()
	 * */
	private static TSubjectManager mInstance = null;
	public synchronized static TSubjectManager getInstance() {
		if (mInstance==null) {
			mInstance = new TSubjectManager();
		}
		return mInstance;
	}
	
	private TSubjectManager(){
		//单例模式，普通的构造函数(在这次的应用中作为初始化函数)
		mSubjects = TSubjectReader.getInstance(TApplication.INSTANCE).subjects();
		// Resumes from the saved answer index rather than from zero.
		mCurrentIndex = TGlobalVars.getInstance().userConfig().ansIndex();
		mSubjectVersion = Integer.parseInt(TSubjectReader.getInstance(TApplication.INSTANCE).version());
		
		downloadZip();
		
		initSubjects();
	}
	
	/**
	 * Rebuilds the pool from scratch; only entries whose "cn" value parses to non-zero add their
	 * answer followed by their keys.
	 */
	private void initSubjects() {
		mCharacters = new ArrayList();
		Iterator iter = mSubjects.iterator();
		while (iter.hasNext()) {
			HashMap subject = (HashMap)iter.next();
			if (subject == null || !subject.containsKey("cn"))
				continue;
			int isCN = Integer.parseInt((String)subject.get("cn"));
			
			if (isCN==0)
				continue;
			
			String answer = (String)subject.get("answer");
			String keys= (String)subject.get("keys");
			String chars = String.format("%s%s", answer, keys);
			if (chars.length()>0){
				String[] chs = StringUtil.String2StringArr(chars);
				for (int i=0;i<chars.length();i++){
					mCharacters.add(chs[i]);
				}
			}
		}
	}
	
	/**
	 * 重新读取本地关卡数据，并重新初始化关卡
	 * */
	private void reloadSubjects(){
		TSubjectReader.getInstance(TApplication.INSTANCE).reloadZip();
		initSubjects();
	}
	
	private void downloadZip(){
		
	}
	
	public ArrayList subjects(){
		return mSubjects;
	}
	
	public HashMap subject(int index){//根据index读取关卡
		if (index>=0 && index<mSubjects.size())
			return (HashMap) mSubjects.get(index);
		else
			return null;
	}
	
	public int currentIndex(){//获取当前关卡
		return mCurrentIndex;
	}
	
	public Boolean isComplete(){//是否通关了
		// Compares the stored index, not mCurrentIndex; with 10 levels, an index of 10 means every
		// level has been passed.
		mIsComplete = (TGlobalVars.getInstance().userConfig().ansIndex()>=mSubjects.size())?true:false;
		return mIsComplete;
	}
	
	public void setSubjectVersion(int version){
		mSubjectVersion = version;
	}
	
	public int subjectVersion(){
		return mSubjectVersion;
	}
	
	/**
	 * Returns null once the index reaches the list size, that is, after the last level.
	 */
	public HashMap fetchSubject(){//读取当前关卡的内容
		if (mCurrentIndex>=mSubjects.size())
			return null;
		else
			return (HashMap)mSubjects.get(mCurrentIndex);
	}
	
	public void next(){//更新当前关卡，进入下一关
		mCurrentIndex++;
		// Writing the index back keeps isComplete and the next construction in step with this
		// counter.
		TGlobalVars.getInstance().userConfig().setAnsIndex(mCurrentIndex);
	}
	
	public void reset(){
		mCurrentIndex = 0;
		TGlobalVars.getInstance().userConfig().setAnsIndex(mCurrentIndex);
	}
	
	public int size(){
		// Returning -1 separates a missing list from an empty one.
		if (mSubjects==null)
			return -1;
		return mSubjects.size();
	}
	
	/**
	 * With isCN set, draws len entries, repeats allowed, from the pool, and Random.nextInt throws
	 * if the pool is empty; otherwise nextInt(26) yields 0..25, so 2 maps to 67, 'C'.
	 */
	public String randomCharacters(int len, Boolean isCN){
		StringBuilder sb = new StringBuilder();
		Random rand = new Random();
		if (isCN){
			int rgn = mCharacters.size();
			for (int i=0;i<len;i++){
				int ch = rand.nextInt(rgn);
				sb.append(mCharacters.get(ch));
			}
		}
		else{
			for (int i=0;i<len;i++){
				int ch = rand.nextInt(26)+65;//A-65,Z-90
				sb.append(String.format("%c", ch));
			}
		}
		return sb.toString();
	}
}
