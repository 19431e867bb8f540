/*
 * Static helpers for reading game resources from either the APK assets or the file system, writing
 * and copying files, reading JSON fields, and reading app and device identifiers. ReadDayDayString
 * and isFileExistCfg pick the source the same way: paths containing Constant.PreloadPath go to the
 * file system, and all others go to the assets. copyFile, copyManifestFile, saveFile and
 * writerFile call createFile first, so parent directories exist before a stream opens. The JSON
 * getters catch every exception and return null or 0, and copyManifestFile checks for those
 * results.
 */
package com.xz1291.lfybmk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.xz1291.lfybmk.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {
	private static String codeName = "utf-8";

	/**
	 * The private constructor keeps callers on the static methods.
	 */
	private AppUtils() {
		
	}
	/**
	 * 读取字符串
	 * 
	 * @param ctx
	 *            上下文
	 * @param path
	 *            文件路径
	 * @return String 读取后的字符串 如果出错则返回null
	 */
	public static String ReadDayDayString(Context ctx, String path) {
        String ret = null;
        InputStream inputStream = null;

        // The whole stream is read in one call, with the buffer sized by available(). Any
        // IOException leaves ret null, which is the documented error result.
        try {
            if (path.lastIndexOf(Constant.PreloadPath) == -1) {
                inputStream = ctx.getResources().getAssets().open(path);
            } else{
                inputStream = new FileInputStream(path);
            }
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            ret = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return ret;
    }

	public static boolean bAssetsFile(Context context, String path) {
		// For "ui/bg.png", dir becomes "game/ui" and fileName becomes "bg.png". So asset lookups
		// are rooted under "game/" and match only the exact file name within that one directory.
		int index = path.lastIndexOf("/");
		String dir = "game/" + path.substring(0, index);
		AssetManager am = context.getAssets();
		String fileName = path.substring(index + 1);
		try {
			// If the directory listing throws, the method falls through and returns false.
			String[] list = am.list(dir);
			for (int i = 0; i < list.length; i++) {
				String fileNameTemp = list[i];
				if (fileNameTemp.equals(fileName.trim())) {
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * This is a byte-for-byte copy in 1 KB chunks. Failures are printed, not thrown, so the caller
	 * cannot tell whether the copy finished.
	 */
	public static void copyFile(String oldPath, String newPath) {
		File oldFile = new File(oldPath);
		File file = new File(newPath);
		if (!file.exists()) {
			createFile(newPath);
		}
		try {
			InputStream inStream = new FileInputStream(oldFile);
			FileOutputStream fs = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int byteRead = 0;
			while ((byteRead = inStream.read(buffer)) != -1) {
				fs.write(buffer, 0, byteRead);
			}
			inStream.close();
			fs.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This rewrites a JSON manifest so each entry of its "initial" and "game" arrays is quoted and
	 * prefixed with "./". For example, {"initial":["a.js","b.js"],"game":[]} becomes entries
	 * "./a.js", and "./b.js", with an empty game list. All other keys are dropped.
	 */
	public static void copyManifestFile(String oldPath, String newPath) {
		File oldFile = new File(oldPath);
		File file = new File(newPath);
		if (!file.exists()) {
			createFile(newPath);
		}
		try {
			InputStream inStream = new FileInputStream(oldFile);
			// The source is read in one read(), sized by available(), before being parsed as JSON.
			int size = inStream.available();
			byte[] buffer = new byte[size];
			inStream.read(buffer);
			inStream.close();
			String json = new String(buffer);
			JSONObject object = getJsonByStr(json);
			JSONArray initialArray = getJsonArrayData("initial", object);
			JSONArray gameArray = getJsonArrayData("game", object);
			// A manifest that is not JSON or lacks either array is not rewritten.
			if (initialArray == null || gameArray == null) {
				throw new IOException("No initial or game array in " + oldPath);
			}
			String initialStr = "";
			for (int i = 0; i < initialArray.length(); i++) {
				try {
					// Only the last element gets no trailing comma, which keeps the output valid
					// JSON. An element whose get() throws is skipped.
					if (i == initialArray.length() - 1) {
						initialStr = initialStr + "\"" + "./" + initialArray.get(i).toString() + "\"" + "\n";
					} else {
						initialStr = initialStr + "\"" + "./" + initialArray.get(i).toString() + "\"" + ",\n";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String gameStr = "";
			for (int i = 0; i < gameArray.length(); i++) {
				try {
					if (i == gameArray.length() - 1) {
						gameStr = gameStr + "\"" + "./" + gameArray.get(i).toString() + "\"" + "\n";
					} else {
						gameStr = gameStr + "\"" + "./" + gameArray.get(i).toString() + "\"" + ",\n";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The output is assembled by hand, so element strings are inserted without JSON
			// escaping.
			String manifestStr = "{\n" + "\"initial\": \n[\n" + initialStr + "], \n\"game\":\n [\n" + gameStr + "]\n}";
			Log.i("qunying  /", "target   :" + newPath);
			Log.i("qunying", "manifestStr   :" + manifestStr);
			FileWriter fileWriter = new FileWriter(newPath);
			fileWriter.write(manifestStr);
			fileWriter.flush();
			fileWriter.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void createFile(String path) {
        // For "/data/x/y.txt", index points just past the last '/', so dir is "/data/x/" and
        // fileName is "y.txt". The doubled separator in dir + "/" + fileName is normalized by
        // java.io.File.
        int index = path.lastIndexOf('/') + 1;
        String dir = path.substring(0, index);
        String fileName = path.substring(index);
        try {
            File file_dir = new File(dir);
            File file = new File(dir + "/" + fileName);
            if(!file.exists()) {
                System.out.println("not exists");
                // Parent directories must exist before createNewFile, or it fails.
                file_dir.mkdirs();
                if (file.createNewFile()) {
                    System.out.println("createNewFile");
                }
            }else{
                System.out.println("get file");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public static void deleteDir(String path){
		deleteDirWihtFile(new File(path));
	}
	
	/**
	 * This deletes depth-first: contents are removed before the directory itself, because
	 * File.delete does not remove a non-empty directory.
	 */
	public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())//判断是否存在
            return;

        for (File file : dir.listFiles()) {
            if (!file.isFile())//判断是否文件
                deleteDirWihtFile(file);//否则递规的方法继续删除
            else
                file.delete();//是则直接删除
        }

        dir.delete();//删除目录本身
    }
 
    /**
     * Any exception from the existence check is reported as "not found".
     */
    public static boolean fileIsExists(String s) {
		try {
			if (!(new File(s)).exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
    /**
     * This returns 0 if the package lookup fails.
     */
    public static int getAPKVersion(Context ctx){
    	int versionCode = 0;
        PackageManager packageManager = ctx.getPackageManager();
        try {
			PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
			versionCode  = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return versionCode;
    }
    public static String getAPKVersionName(Context ctx){
    	String versionName = "";
        PackageManager packageManager = ctx.getPackageManager();
        try {
			PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
			versionName  = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return versionName;
    }
	/**
	 * The file is streamed through the digest in 8 KB chunks, so large files are never fully
	 * loaded. The method returns null for directories, for missing files and on any read error.
	 */
	public static String getFileMD5(File file) {  
	    if (!file.isFile()) {  
	      return null;  
	    }  
	    MessageDigest digest = null;  
	    FileInputStream in = null;  
	    byte buffer[] = new byte[8192];    
	    try {  
	      digest = MessageDigest.getInstance("MD5");  
	      in = new FileInputStream(file);  
	      int len;    
	      while ((len = in.read(buffer)) != -1) {    
	        digest.update(buffer, 0, len);  
	      }  
	      // Signum 1 keeps the value non-negative; leading zeros are padded back to 32 hex digits.
	      BigInteger bigInt = new BigInteger(1, digest.digest());  
	      return String.format("%032x", bigInt);  
	    } catch (Exception e) {  
	      e.printStackTrace();  
	      return null;  
	    }finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	  } 
	/**
	 * This returns "0" when the context or TelephonyManager is null, or when the device id is null
	 * or empty, so callers always get a non-null string.
	 */
	public static String getIMEI(Context ctx) {
    	String id = "0";
        if(ctx != null){
        	TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        	if(tm != null)
            	id = tm.getDeviceId();
        }
        if(id == null || id.equals(""))
        	id = "0";
        return id;
    }
    
    public static JSONObject getJSONObjectInArray(int index,JSONArray array) {
    	JSONObject obj = null;
		try {
			obj = array.getJSONObject(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
    }
	public static JSONArray getJsonArrayData(String dataName,JSONObject object) {
		JSONArray array = null;
		try {
			array = object.getJSONArray(dataName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}
	public static JSONObject getJsonByStr(String json) {
		JSONObject object = null;
		try {
			object = new JSONObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	/**
	 * A missing or non-integer key returns 0, which is indistinguishable from a stored 0.
	 */
	public static int getJsonIntData(String dataName,JSONObject obj) {
    	int data = 0;
		try {
			data = obj.getInt(dataName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
    }
	public static Object getJsonObjData(String dataName,JSONObject obj) {
    	Object data = null;
		try {
			data = obj.get(dataName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
    }
    public static String getJsonStringData(String dataName,JSONObject obj) {
    	String data = null;
		try {
			data = obj.getString(dataName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
    }
	/**
	 * Only the exact value "02:00:00:00:00:00" from getMacOld triggers the network-interface
	 * lookup. A "0" result is returned as is.
	 */
	public static String getMAC(Context ctx) {
		String mac = getMacOld(ctx);
		if (mac.equals("02:00:00:00:00:00")) {
			mac = getMacAddr();
		}
		return mac;
	}
	public static String getMacAddr() {
		try {
			// Only the interface named wlan0 is considered. If it has no hardware address, the
			// method returns "" rather than the default.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!networkInterface.getName().equalsIgnoreCase("wlan0"))
					continue;
				byte[] address = networkInterface.getHardwareAddress();
				if (address == null)
					return "";
				StringBuilder builder = new StringBuilder();
				for (byte part : address) {
					// Each byte becomes two uppercase hex digits plus a colon, and the last colon
					// is removed. For example, bytes {0x1A, 0xFF} become "1A:FF"; negative bytes
					// format as unsigned.
					builder.append(String.format("%02X:", part));
				}
				if (builder.length() > 0)
					builder.deleteCharAt(builder.length() - 1);
				return builder.toString();
			}
		} catch (Exception e) {
		}
		// 未找到 wlan0 或出错时返回默认地址
		return "02:00:00:00:00:00";
	}
    public static String getMacOld(Context ctx) {
    	String mac = "0";
        if(ctx != null){
        	WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        	if(wifi != null){
        		WifiInfo info = wifi.getConnectionInfo();
        		if(info != null)
        			mac = info.getMacAddress();
        	}
        }
        if(mac == null || mac.equals(""))
        	mac = "0";
        return mac;
    }
    
    /**
     * All non-digit characters are dropped and the remaining digits are joined. So "1.2.10" gives
     * 1210, "v1.0" gives 10, and a string with no digits gives 0.
     */
    public static int getVerNumCfg(String ver)
	{
		if (ver == null || ver.length() <= 0) {
			return 0;
		}
		
		String numVer = "";
		for(int i = 0; i < ver.length(); i++) {
			if (ver.charAt(i) >= '0' && ver.charAt(i) <= '9') {
				numVer += ver.charAt(i);
			}
		}
		numVer = numVer.trim();
		int n = 0;
		if (numVer.length() > 0) {
			n = Integer.parseInt(numVer);
		}
		return n;
	}
    
    public static boolean isFileExistCfg(Context ctx, String file, Integer path)
	{
		if (file == null || file.length() == 0) {
			return false;
		}
		boolean bRet = false;
		// A path of 1 checks only the assets, and 2 checks only the file system. 0 tries the file
		// system for hot-update preload paths and then falls back to the assets. Any other value
		// returns false.
		switch (path) {
		case 1: // 只查 assets
			bRet = bAssetsFile(ctx, file);
			break;
		case 2: // 只查文件系统
			bRet = fileIsExists(file);
			break;
		case 0: 
			if (file.lastIndexOf(Constant.PreloadPath) != -1) { //该资源是热更的预加载资源，则去热更目录查找
				bRet = fileIsExists(file);
			}
			
			if (bRet == false) { //热更目录没有，或者不是热更资源，去V包查询该文件
				bRet = bAssetsFile(ctx, file);
			}
			break;
		}
		return bRet;
	}
    
    public static void mkdirs(String dirName){
    	File file = new File(dirName);
		if (!file.exists()) {
			file.mkdirs();
		}
    }
	public static String readFile(File file) {
		// The buffer is sized from file.length() and the bytes are decoded explicitly as UTF-8.
		byte[] buffer = new byte[(int) file.length()];
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(file);
			stream.read(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String dataStr = null;
		try {
			dataStr = new String(buffer, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return dataStr;

	}
	/**
	 * 保存文件
	 */
	public static File saveFile(String savePath, byte[] data) throws Exception {
		File file = null;
		if (data != null) {
			createFile(savePath);
			file = new File(savePath);
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(data, 0, data.length);
			fileOutputStream.flush();
			fileOutputStream.close();
		}
		return file;
	}
	/**
	 * 写文件
	 */
	public static void writerFile(String jsonStr,String path){
		if(!fileIsExists(path)){
			createFile(path);
		}
		FileWriter writer;
		try {
			// Append mode is false, so any existing content is replaced.
			writer = new FileWriter(path,false);
			writer.write(jsonStr);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
