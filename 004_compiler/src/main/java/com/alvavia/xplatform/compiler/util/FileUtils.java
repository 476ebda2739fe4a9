/*
 * Static file helpers for compile output: splitting names on either slash kind, scanning a source
 * tree for files with permitted extensions (collecting source/target pairs as FilecopyBean objects
 * or copying them directly), copying one file through NIO channels and deleting whole trees.
 * Target paths are joined through PathUtils.mergeSystemPath, so the separator follows the host OS.
 */
package com.alvavia.xplatform.compiler.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils { 
	public static String getParentName(String filename) {
		// A '/' wins when present and only a path without any '/' is split on '\', so
		// "dir\sub/f.txt" gives "dir\sub" and a bare name gives null.
		int pos = filename.lastIndexOf('/');
		if(pos == -1)
			pos = filename.lastIndexOf('\\');
		
		return pos == -1 ? null : filename.substring(0, pos);
	}
	
	public static String getSimpleName(String filename) {
		String fullName = getFullName(filename);
		// Only the last dot is cut: "out/app.min.js" gives "app.min", and a name without a dot is
		// returned whole.
		int pos = fullName.lastIndexOf('.');
		return pos == -1 ? fullName : fullName.substring(0, pos);
	}
	
	public static String getFullName(String filename) {
		int pos = filename.lastIndexOf('/');
		if(pos == -1)
			pos = filename.lastIndexOf('\\');
		
		return pos == -1 ? filename : filename.substring(pos+1);
	}
	
	public static boolean makeParentDirs(String filename) {
		return makeParentDirs(new File(filename));
	}
	
	public static boolean makeParentDirs(File file) {
		File parent = file.getParentFile();
		return parent.exists() ? true : parent.mkdirs();
	}
	
	/**
	 * Collects source/target file pairs below sourcePath whose extension is permitted,
	 * without copying anything.
	 */
	public static FilecopyBeanList createCompileBeans(String sourcePath, String targetPath, String[] pertmitFileExt) throws FileNotFoundException, IOException {
		FilecopyBeanList list = new FilecopyBeanList();
		
		File sourceFile = new File(sourcePath);
	    File fin;
	    File fout;
	    // A sourcePath that is not a directory yields an empty list; subdirectories recurse with
	    // the matching target subpath, so the target tree mirrors the source tree.
	    if(sourceFile.isDirectory()) {
			String[] sf = sourceFile.list();
			for(int i=0;i < sf.length;i++) {

				String source = PathUtils.mergeSystemPath(sourcePath, sf[i]);
				String target = PathUtils.mergeSystemPath(targetPath, sf[i]);
				
				fin = new File(source);
		        if(fin.isDirectory()) {
		        	list.addAll(createCompileBeans(source, target, pertmitFileExt));
		        } else {
					String fileName = fin.getName();
		    	    // The extension is the text after the last dot, e.g. "main.css" gives "css"; a
		    	    // name without a dot is compared whole.
		    	    String fileExt = fileName.substring(fileName.lastIndexOf('.') + 1).trim();

	    	    	// Each permitted entry is compared case-insensitively, so a list holding both
	    	    	// "css" and "CSS" produces two beans for one file.
	    	    	for(int j=0;j < pertmitFileExt.length;j++) {
	    	    		String permitExt = pertmitFileExt[j];

	    	    		//add target file list
	    	    		if(fileExt.equalsIgnoreCase(permitExt)) {
	    	    	        fout = new File(target);
	    	    	        FilecopyBean copyBean = new FilecopyBean();
	    	    	        copyBean.setFin(fin);
	    	    	        copyBean.setFout(fout);
	    	    	        copyBean.setPermitExt(permitExt);
	    	    	        list.add(copyBean);
	    	    		}
	    	    	}
		        }//end if
			}//end for
	    }//end if
	    return list;
	}

	public static FilecopyBean createFilecopyBean(String sourceDir, String targetDir, String filename) {
		FilecopyBean copyBean = new FilecopyBean();
		
		String source = PathUtils.mergeSystemPath(sourceDir, filename);
		String target = PathUtils.mergeSystemPath(targetDir, filename);
		
		File fin = new File(source);
		File fout = new File(target);
		
		copyBean.setFin(fin);
		copyBean.setFout(fout);
		
	    return copyBean;
	}
	
	/**
	 * Recursively copies the files below sourcePath whose extension is permitted.
	 */
	public static void copyAll(String sourcePath, String targetPath, String[] pertmitFileExt) throws FileNotFoundException, IOException {
		File sourceFile = new File(sourcePath);
	    File fin;
	    File fout;
	    if(sourceFile.isDirectory()) {
			String[] sf = sourceFile.list();
			for(int i=0;i < sf.length;i++) {

				String source = PathUtils.mergeSystemPath(sourcePath, sf[i]);
				String target = PathUtils.mergeSystemPath(targetPath, sf[i]);
				
				fin = new File(source);
		        if(fin.isDirectory()) {
		        	copyAll(source, target, pertmitFileExt);
		        } else {
					String fileName = fin.getName();
		    	    String fileExt = fileName.substring(fileName.lastIndexOf('.') + 1).trim();

	    	    	for(int j=0;j < pertmitFileExt.length;j++) {
	    	    		String permitExt = pertmitFileExt[j];

	    	    		//Do Copy File
	    	    		if(fileExt.equalsIgnoreCase(permitExt)) {
	    	    	        fout = new File(target);
	    	    	        copyFile(fin, fout);
	    	    		}
	    	    	}
		        }//end if
			}//end for
	    }//end if
	}

	public static void copyFile(File in, File out) throws FileNotFoundException, IOException {
		//Before Mkdirs
		makeParentDirs(out);

		// Parent directories are created first so the output stream can open a target in a folder
		// that does not exist yet; the whole file then moves in one transferTo call from position
		// 0.
		FileChannel inChannel = new FileInputStream(in).getChannel();
	    FileChannel outChannel = new FileOutputStream(out).getChannel();
		
       inChannel.transferTo(0, inChannel.size(), outChannel);
       
	   //Close
       inChannel.close();
       outChannel.close();
	}

    public static boolean deleteFile(File file) {
		if(!file.exists())
			return false;		    
		if(file.isDirectory()) {
		    // Children are deleted first because File.delete fails on a non-empty directory; the
		    // result reports only whether this entry itself was removed.
		    File[] files = file.listFiles();
		    for(int i=0; i<files.length;i++)
		    	deleteFile(files[i]);
		}
		return file.delete();
    }
    
    private FileUtils(){ }
}
