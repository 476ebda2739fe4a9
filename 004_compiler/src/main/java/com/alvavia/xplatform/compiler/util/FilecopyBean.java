/*
 * Mutable holder for a source file, its target file and the permitted extension that matched;
 * FileUtils fills it and FilecopyBeanList filters it.
 */
package com.alvavia.xplatform.compiler.util;

import java.io.File;

public class FilecopyBean {
	private File fin;
	private File fout;
	private String permitExt;

	public File getFin() {
		return fin;
	}
	
	public File getFout() {
		return fout;
	}
	
	public String getPermitExt() {
		return permitExt;
	}
	
	public void setFin(File fin) {
		this.fin = fin;
	}
	
	public void setFout(File fout) {
		this.fout = fout;
	}

	public void setPermitExt(String permitExt) {
		this.permitExt = permitExt;
	}
}
