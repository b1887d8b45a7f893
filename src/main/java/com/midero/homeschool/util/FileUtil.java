/*
 * Builds the app's folder paths under the external storage root and offers file helpers whose
 * names are resolved against that root. The static getters only join strings and create nothing.
 * The instance methods create files and directories, and write2SDFromInput copies a stream into a
 * file in 4096-byte chunks, reporting the outcome as an enumWriteResult. FileMD5 hashes a whole
 * file and returns lowercase hex.
 */
package com.midero.homeschool.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @notes 文件夹设计， /sdcard的根目录下，/ulian为本应用的根目录，然后
 * /ulian/image/各种图片目录
 * /ulian/avatar/各种图片目录 
 * /ulian/audio/各种音频目录
 * /ulian/apk/apk目录
 * /ulian/config/配置文件目录
 * /ulian/crash_log/当前客户端崩溃日志目录
 */

public class FileUtil {
	private static String APP_WORK_FOLDER = "ulian"; //根目录
	private static String IMAGE_FOLDER = "image"; //image目录
	private static String AVATAR_FOLDER = "avatar"; //avatar目录
	private static String AUDIO_FOLDER = "audio"; //audio目录
	private static String CRASH_LOG_FOLDER = "crash_log"; //crash_log目录
	private static String APK_FOLDER = "apk"; //apk目录
	private static String CONFIG_FOLDER = "config"; //config目录
	private static String CONFIG_FILE = "config.xml"; //config文件
	
	
    public static String getSDPATH(){ 
    	// The trailing slash lets callers append relative names directly; every folder getter
    	// below also ends in a slash.
    	return Environment.getExternalStorageDirectory()+"/";
	} 
    //获取本应用根目录
    public static String getAppWorkDir()
    {
    	return getSDPATH() + APP_WORK_FOLDER + "/";
    }
    //获取本应用image目录
    public static String getImageDir()
    {
    	return getAppWorkDir() + IMAGE_FOLDER + "/";
    }
    //获取本应用avatar目录
    public static String getAvatarDir()
    {
    	return getAppWorkDir() + AVATAR_FOLDER + "/";
    }    
    //获取本应用audio目录
    public static String getAudioDir()
    {
    	return getAppWorkDir() + AUDIO_FOLDER + "/";
    }    
    //获取本应用崩溃日志目录
    public static String getCrashLogDir()
    {
    	return getAppWorkDir() + CRASH_LOG_FOLDER + "/";
    }   
    //获取本应用apk目录
    public static String getApkDir()
    {
    	return getAppWorkDir() + APK_FOLDER + "/";
    }    
    //获取本应用配置文件目录
    public static String getConfigDir()
    {
    	return getAppWorkDir() + CONFIG_FOLDER + "/";
    } 
    //获取配置文件名
    public static String getConfigFile()
    {
    	return getConfigDir() + CONFIG_FILE;
    } 
    
    /**上面是本应用关于文件和目录的逻辑包装函数
     */
    
    /**下面是基本的对文件和对目录的操作
     */
    
	//在SD卡上创建文件
	public File createSDFileIfNotExist(String strFileName) throws IOException {
		// strFileName is relative to the storage root and must not start with a slash.
		File file = new File(getSDPATH() + strFileName);
		if (!file.exists()) {
			// createNewFile returns false when the file appeared after the exists check, and that
			// case returns null; a missing parent directory makes it throw IOException instead.
			if(!file.createNewFile())
				return null;
		}
		return file;
	}
	//在SD卡上创建目录
	public File createSDDirIfNotExist(String strDirName) {
		File dir = new File(getSDPATH() + strDirName);
		if (!dir.exists()) {
			// mkdir makes only the last path component, so this returns null when the parent is
			// missing.
			if(!dir.mkdir())
				return null;
		}
		return dir;
	}	
	//判断文件是否存在
	public boolean isFileExist(String fileName) {
		File file = new File(getSDPATH() + fileName);
		return file.exists();
	}    
	
	//枚举：写入文件结果列表
	public enum enumWriteResult
    {
		Write_err_cant_create_file,		//无法创建文件
		Write_err_file_cant_be_open_for_writing, //文件打开用于写入失败
		Write_err_read_stream_err,		//读取流失败
		Write_err_write_file,			//写文件失败
		Write_suc		                //写文件成功
    }	
	//从input写文件到SD卡
	private int BUFSIZE = 4096;
	/**
	 * path must end with a separator because it is joined straight to fileName; input is only read
	 * here and is never closed, so the caller keeps ownership of it.
	 */
	public enumWriteResult write2SDFromInput(String path,String fileName,InputStream input) {
		// The result is ignored; if the directory could not be made, creating the file below
		// throws IOException and the method reports Write_err_cant_create_file.
		createSDDirIfNotExist(path);
		File file = null;
		OutputStream output = null;
		try {
			file = createSDFileIfNotExist(path + fileName);
		} catch (IOException e) {
			return enumWriteResult.Write_err_cant_create_file;
		}
		try{
			// FileOutputStream truncates an existing file, so an earlier file of the same name is
			// overwritten.
			output = new FileOutputStream(file);
		} 
		catch(FileNotFoundException e){
			return enumWriteResult.Write_err_file_cant_be_open_for_writing;
		}
		byte[] buffer = new byte[BUFSIZE];
		while(true){
			int numread = 0;
			
			try{
				numread = input.read(buffer);
			}
			catch(IOException e){
				// The output is closed on every failure path, so a half-written file is left
				// behind without an open handle.
				CloseOutputStream(output);
				return enumWriteResult.Write_err_read_stream_err;
			}
			
			try{
				// read returns -1 at end of stream, which ends the copy after a flush.
				if(numread <= 0){
					output.flush();
					break;
				}
				output.write(buffer, 0, numread);
			}
			catch(IOException e){
				CloseOutputStream(output);
				return enumWriteResult.Write_err_write_file;
			}
		}
		CloseOutputStream(output);
		return enumWriteResult.Write_suc;
	}	
	//关闭文件对象
	private void CloseOutputStream(OutputStream output){
		try{
			output.close();
		}
		catch(IOException e){}
	}		
	
	public static String FileMD5(String inputFile) throws IOException 
    { 
		// The 256 KB buffer only sets how much is read per call and does not change the digest.
		int bufferSize = 256*1024;
		FileInputStream fileInputStream = null;
		DigestInputStream digestInputStream = null;  
		
		try{  
		        MessageDigest messageDigest =MessageDigest.getInstance("MD5");//use MD5 algorithm  
		        fileInputStream = new FileInputStream(inputFile);               //input file  
		        digestInputStream = new DigestInputStream(fileInputStream,messageDigest);//hash fun  
		  
		        byte[] buffer = new byte[bufferSize];
		        while (digestInputStream.read(buffer) > 0);                     //read file to hash fun  

		        messageDigest= digestInputStream.getMessageDigest();  
		        byte[] resultByteArray = messageDigest.digest();                //get the digest value as the result  
		        return byteArrayToHex(resultByteArray);                         //digest value is a byte array, should change to string  
			}
			catch (NoSuchAlgorithmException e) {  
		        // Returns null only when MD5 is unavailable; IOException from opening or reading
		        // the file reaches the caller.
		        return null;  
			} finally{  
		        try{ digestInputStream.close(); } catch (Exception e) {}    //close digest stream  
		        try{ fileInputStream.close(); } catch (Exception e) {}  //close fileinput stream  
			} 
    }  
        //change byte array to string  
    private static String byteArrayToHex(byte[] b) 
    {  
        	String hs="";  
	        String stmp="";  
		for (int n=0;n<b.length;n++){  
		            // Masking with 0xFF turns a signed byte into 0..255, so byte -1 becomes "ff"
		            // rather than a negative value.
		            stmp=(java.lang.Integer.toHexString(b[n] & 0XFF));  
		            // Single-digit values get a leading zero, so byte 10 gives "0a" and an MD5
		            // digest always yields 32 characters.
		            if (stmp.length()==1) hs=hs+"0"+stmp;  
		            else hs=hs+stmp;  
			}  
	        return hs;  
    } 
}
