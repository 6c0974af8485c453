/*
 * Locates the game's main expansion file for the running activity, checks that it exists with its
 * expected length, and can copy it into the Cocos2d-x writable directory. The static xAPKS table
 * drives every step: checkFilesExist validates each entry through Helpers, and getObbFilePath
 * turns that check into a directory path or an empty string. CopyObbToWritablePath then joins that
 * path with the name and size from the table and calls copyFile. All methods read the shared
 * AppActivity.appActivity, so it must be set before they run.
 */
package com.velrovo.g04.obbTools;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;

public class StaticMethodOBB {

	/**
	 * Describes one expected expansion file: whether it is main or patch, the version code used in
	 * its name, and its exact byte length.
	 */
	private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }
	
	private static final XAPKFile[] xAPKS;
	
	static {
	   xAPKS = new XAPKFile[] {
			 new XAPKFile(
		                true, // true signifies a main file
		                5, // the version of the APK that the file was uploaded
		                   // against
		                185201560L // the length of the file in bytes
		            )
	   };
	}
	
	/**
	 * Returns the directory with a trailing separator only when every table entry passes
	 * checkFilesExist; otherwise it returns an empty string, which CopyObbToWritablePath treats as
	 * not found.
	 */
	public static String getObbFilePath(){
        String filePath = "";
        if(checkFilesExist()){
        	Log.d("forObb", "obbFile do Exist !");
        	filePath = Helpers.getSaveFilePath(AppActivity.appActivity) + File.separator;
        }else{
        	Log.d("forObb", "obbFile do not Exist !");
        	filePath = "";
        }
		return filePath;
	}
	
	public static String getObbFileSavePath(){
		Log.d("forObb", "getSaveFilePath");
		String filePath = Helpers.getSaveFilePath(AppActivity.appActivity) + File.separator;
		return filePath;
	}
	
	public static String getObbFileName(){
		String fileName = "";
		// Each pass overwrites fileName, so the last table entry wins; with the single entry here,
		// that is the main file.
		for (XAPKFile xf : xAPKS) {
			fileName = Helpers.getExpansionAPKFileName(AppActivity.appActivity, xf.mIsMain, xf.mFileVersion);
			Log.d("forObb", "fileName:"+fileName);
		}
		return fileName;
	}
	
	public static void CopyObbToWritablePath(){
		String newPath = Cocos2dxHelper.getCocos2dxWritablePath()+"/";
		Log.d("forObb", "WritablePath:"+newPath);
		String oldPath = getObbFilePath();
		if(!"".equals(oldPath)){
			Log.d("forObb", "SaveFilePath:"+oldPath);
			String fileName = "";
			long fileSize = 0;
			// Uses the same last-entry-wins loop as getObbFileName, and also picks up that entry's
			// size for progress logging.
			for (XAPKFile xf : xAPKS) {
				fileName = Helpers.getExpansionAPKFileName(AppActivity.appActivity, xf.mIsMain, xf.mFileVersion);
				fileSize = xf.mFileSize;
				Log.d("forObb", "fileName:"+fileName);
			}
			
			Log.d("forObb", "forObbPath:"+oldPath+fileName);
			Log.d("forObb", "WritablePath:"+newPath+fileName);
			copyFile(oldPath+fileName, newPath+fileName, fileSize);
		}else{
			Log.d("forObb", "obbFile not Exist Call lua global getObbFilePath!");
		}
		
	}
	public static void copyFile(String oldPath, String newPath, long fileSize) { 
	       try { 
	           long bytesum = 0; 
	           int byteread = 0; 
	           File oldfile = new File(oldPath); 
	           if (oldfile.exists()) { //文件存在时 
	               try (InputStream inStream = new FileInputStream(oldPath); //读入原文件 
	                    FileOutputStream fs = new FileOutputStream(newPath)) { 
	               byte[] buffer = new byte[1024]; 
	               while ( (byteread = inStream.read(buffer)) != -1) { 
	                   bytesum += byteread; //字节数 文件大小 
	                   // The division is done in long before widening to double, so percents is a
	                   // whole number; with fileSize 185201560, a count of 185201559 still gives
	                   // 99, so this logs only once the count reaches the full size.
	                   double percents = 100*bytesum/fileSize;
	                   if(percents > 99){
	                	   Log.d("forObb", "copyFile Percent :"+percents+"%");
	                   }
	                   fs.write(buffer, 0, byteread); 
	               } 
	               Log.d("forObb", "copyFile All work Done !");
	               } 
	           } 
	       } 
	       catch (Exception e) { 
	    	   Log.d("forObb", "copyFile Failed !");
	           e.printStackTrace(); 

	       } 

	   } 
	public static boolean checkFilesExist(){
        boolean bRet = false;
        for (XAPKFile xf : xAPKS) {
        	String fileName = Helpers.getExpansionAPKFileName(AppActivity.appActivity, xf.mIsMain, xf.mFileVersion);
        	Log.d("forObb fileName:", fileName);
        	Log.d("forObb mFileSize:", xf.mFileSize+"");
            // Passing false keeps a mismatched file on disk. The first missing or wrongly sized
            // entry returns false, and an empty table would return true.
            if (!Helpers.doesFileExist(AppActivity.appActivity, fileName, xf.mFileSize, false))
            	return bRet;
        }
        bRet = true;
        return bRet;
    }
}
