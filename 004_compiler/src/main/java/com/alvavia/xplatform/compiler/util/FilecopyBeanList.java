/*
 * Wraps a raw list of FilecopyBean objects built by FileUtils.createCompileBeans and lets callers
 * iterate either all of them or only those whose source file matches an entry of a given compile
 * list.
 */
package com.alvavia.xplatform.compiler.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FilecopyBeanList {
    private Log log = LogFactory.getLog(FilecopyBeanList.class);
    private List filecopyBeanList;
    
    public List getFilecopyBeanList() {
    	return filecopyBeanList;
    }
    
    public FilecopyBeanList(){
    	filecopyBeanList = new ArrayList();
    }
    
    /**
     * Returns all beans when compileList is null, otherwise only the beans whose
     * source path matches an entry of compileList.
     */
	public Iterator getIterator(List compileList) {
		List list = new ArrayList();
		
		// A null compileList returns an iterator over the live backing list rather than a copy.
		if(compileList==null)
			return filecopyBeanList.iterator();
		else {
	        Iterator iterator = compileList.iterator();
	        while (iterator.hasNext()) {
	            Object fileName = iterator.next();
	            for(int i=0; i<filecopyBeanList.size(); i++) {
	            	FilecopyBean copyBean = (FilecopyBean)filecopyBeanList.get(i);

	            	// Both sides pass through refineFilePath, so "a/./b.css" equals "a/b.css"; the
	            	// bean side is absolute, so a relative entry never matches. Results follow
	            	// compileList order, and a path listed twice adds its bean twice.
	            	String copyBeanPath = PathUtils.refineFilePath(copyBean.getFin().getAbsolutePath().trim());
	            	String compileFilePath = PathUtils.refineFilePath(fileName.toString().trim());

	            	if(log.isDebugEnabled()) {
	            		log.debug("copyBeanPath=" + copyBeanPath);
	            		log.debug("compileFilePath=" + compileFilePath);
	            	}
	            	if(copyBeanPath.equals(compileFilePath)) {
	            		list.add(copyBean);
	            	}
	            }
	        }
	        return list.iterator();
		}	
	}
	
	public void add(Object e) {
		filecopyBeanList.add(e);
	}

	public void addAll(FilecopyBeanList list) {
		filecopyBeanList.addAll(list.getFilecopyBeanList());
	}
	
	public int size() {
		return filecopyBeanList.size();
	}
}
