/*
 * Holds static string helpers for `${name}` placeholders, plus a reader that turns a URL's content
 * into a list of lines. `findVariableName` delegates to `findPropertyName` with the `${` prefix.
 * `hasVariable` and `replaceVariable` build the full `${name}` token and search for it literally.
 * The private constructor keeps the class from being instantiated.
 */
package com.alvavia.xplatform.compiler.builder.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BuildUtils 
{
	/**
     * String를 왼쪽기준 len 만큼 퉁유한 캐릭터로 채운다.
     * @param src
     * @param len
     * @param ch
     * @return
     */
    public static String leftPad(String src, int len, char ch)
    {
        StringBuffer value = new StringBuffer();
        // When `src` is already `len` characters or longer, `count` is zero or negative, the loop
        // does not run and `src` comes back unchanged. For example, `leftPad("7", 3, '0')` gives
        // "007" and `leftPad("1234", 3, '0')` gives "1234".
        int count = len - src.length();
        for ( int i=0; i<count ; i++ )
        {
        	value.append(ch);
        }
        value.append(src);
        
        return value.toString();
    }
    
    /**
     * 지정된 URL에서 라인단위(readLine)로 읽어서 List으로 만들어 반환한다.
     * 
     * @param url
     * @return
     * @throws IOException
     */
    public static List toList(URL url) throws IOException
    {
    	InputStream in = null;
    	InputStreamReader iin = null;
    	BufferedReader bin = null;
    	try 
    	{
    		in = url.openStream();
    		// No charset is given, so the lines are decoded with the platform default charset.
    		iin = new InputStreamReader(in);
    		bin = new BufferedReader(iin);
    		
    		List list = new ArrayList();
    		String line = null;
    		while ( (line = bin.readLine()) != null )
    		{
    			list.add(line);
    		}
    		
    		return list;
    	}
    	finally 
    	{
    		// Each close is tried on its own and its IOException is swallowed, so a failing close
    		// does not stop the remaining streams from being closed.
    		if ( bin != null )
    		{
    			try { bin.close(); } catch (IOException ex) {}
    		}
    		if ( iin != null )
    		{
    			try { iin.close(); } catch (IOException ex) {}
    		}
    		if ( in != null )
    		{
    			try { in.close(); } catch (IOException ex) {}
    		}
    	}    	
    }
    
    /**
     * 변수명이 포함된 지정된 양식 여부를 반환한다.
     * @param source
     * @return
     */
    public static boolean hasVariable(String source)
    {
    	String variableBegin = "${";
    	char variableEnd = '}';
    	int b = source.indexOf(variableBegin);
    	if ( b == -1 )
    	{
    		return false;
    	}
    	else
    	{
        	// The `}` must come after the `${`, searching from b+2. Since that index is at least
        	// 2, the "> 0" test means "found". For example, "a}${b" gives b=2, and no `}` at or
        	// after index 4 yields false.
        	return source.indexOf(variableEnd, b+2) > 0 ? true : false;
    	}
    }
    
    /**
     * source 문자열안에 지정된 변수명의 사용여부를 반환한다.
     * @param source
     * @param name
     * @return
     */
    public static boolean hasVariable(String source, String name)
    {
    	String prefix = "${";
    	String suffix = "}";
    	StringBuffer tmp = new StringBuffer();
    	tmp.append(prefix);
    	tmp.append(name);
    	tmp.append(suffix);
    	
    	// The name is matched exactly, with no trimming. So "${ a}" does not count as a use of
    	// "a".
    	return source.indexOf(tmp.toString()) != -1 ? true : false;
    }
    
    /**
     * 변수명을 찾아 반환한다.
     * @param source
     * @return
     */
    public static String findVariableName(String source)
    {
    	return findVariableName(source, 0);
    }
    
    /**
     * 변수명을 찾아 반환한다.
     * @param source
     * @param beginIndex
     * @return
     */
    public static String findVariableName(String source, int beginIndex)
    {
    	String start = "${";
    	// Returns the text between the first `${` at or after `beginIndex` and the next `}`. It
    	// returns null when either is missing.
    	return findPropertyName(source, beginIndex, start);
    }    
    
    /**
     * 지정된 source에 변수명과 일치하는 항목을 찾아서 변경값으로 치환한다.
     * @param source
     * @param name
     * @param value
     * @return
     */
    public static String replaceVariable(String source, String name, String value)
    {
    	String prefix = "${";
    	String suffix = "}";
    	StringBuffer tmp = new StringBuffer();
    	tmp.append(prefix);
    	tmp.append(name);
    	tmp.append(suffix);

    	// Only the first occurrence is replaced. For example, "${a}-${a}" with a=1 gives "1-${a}",
    	// so a caller must repeat the call to replace every use.
    	int b = source.indexOf(tmp.toString());
    	if ( b == -1 )
    	{
    		return source;
    	}

    	int e = b + tmp.length();
    	
    	tmp = new StringBuffer();
    	tmp.append(source.substring(0, b));
    	tmp.append(value);
    	tmp.append(source.substring(e));
    	
    	return tmp.toString();
    }      
    
    public static String findPropertyName(String source, int beginIndex, String variableBegin)
    {
    	char variableEnd = '}';
    	int b, e;
    	b = source.indexOf(variableBegin, beginIndex);
    	if ( b == -1 )
    	{
    		return null;
    	}
    	
    	// The name always starts two characters after the prefix, which matches the two-character
    	// `${`. For example, "x${ab}y" gives b=1 and e=5, so the name is "ab". "${}" yields an
    	// empty string, not null.
    	e = source.indexOf(variableEnd, b+2);
    	if ( e == -1 )
    	{
    		return null;
    	}
    	
    	String name = source.substring(b+2, e);
    	return name;
    }
    /**
     * Private so the class is used only through its static methods.
     */
    private BuildUtils()
    {
    	
    }
    
    
    
}
