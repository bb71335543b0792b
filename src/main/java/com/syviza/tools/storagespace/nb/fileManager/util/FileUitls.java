/*
 * Creates files and single folders, and deletes files or directory trees by path, reporting each
 * outcome as an int code; the two-argument forms join parent and child with "/" and hand the
 * result to the one-argument forms.
 */
package com.syviza.tools.storagespace.nb.fileManager.util;

import java.io.File;
import java.io.IOException;

public class FileUitls {

	/**
	 * Defines the file operation
	 * 文件操作
	 *
	 */
	public static int createFile(String srcPath,String desPath) {
		return createFile(srcPath+"/"+desPath);
	}
	public static int createFile(String desPath) {
		File file=new File(desPath);
		if(file.exists()){
			return -1;
		}
		try {
			// Returns 1 when the file is created and 0 when createNewFile reports false or throws;
			// -1 above means the path already existed.
			return (file.createNewFile())?1:0;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		
	}
	
	public static int createFolder(String srcPath,String desPath) {
		return createFolder(srcPath+"/"+ desPath);
	}
	public static int createFolder(String desPath) {
		File file=new File(desPath);
		if(file.exists()){
			return -1;
		}
		// mkdir creates only the last path segment, so a missing parent directory gives 0.
		return (file.mkdir())?1:0;
	}
	
	public static int deleteFile(String srcPath,String desPath) {
		return deleteFile(srcPath+"/"+desPath);
	}
	
	public static int deleteFile(String desPath) {
		File file=new File(desPath);
		// A writable regular file is deleted and 0 returned; a readable directory is emptied and
		// then removed; any other existing entry is deleted but reported as -1.
		if(file.exists()&&file.isFile()&&file.canWrite())
		{
			file.delete();
			return 0;
		}
		else if(file.exists()&&file.isDirectory()&&file.canRead()){
			String[] lists = file.list();
			if (lists!=null&&lists.length == 0) {
				file.delete();
				return 0;
			}else if(lists!=null&&lists.length>0){
				// Children are removed depth-first through this same method and their return codes
				// are ignored; the directory's own delete below decides whether 0 or -1 comes
				// back.
				for (int i = 0, length = lists.length; i < length; i++) {
					deleteFile(desPath+"/"+lists[i]);
				}
				if(file.exists()&&file.delete()){
					return 0;
				}
			}
		}
		else if(file.exists()){
			file.delete();
		}
		return -1;
	}

}
