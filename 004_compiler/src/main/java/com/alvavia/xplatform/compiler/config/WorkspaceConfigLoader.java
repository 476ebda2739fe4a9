/*
 * Reads a workspace XML document into a Workspace object graph with Commons Digester. The filename
 * form opens and closes the file, and the stream form decodes it as UTF-8. The reader form builds
 * a fresh Digester whose rules create a new object for each element, copy its attributes onto
 * matching bean properties, and attach it to its parent when the element ends.
 */
package com.alvavia.xplatform.compiler.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.commons.digester.Digester;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WorkspaceConfigLoader {
    
    /**
     * Used to decode a stream; because the parser is given a character stream, an encoding named
     * in the XML declaration is not consulted.
     */
    private static final String CHARSET = "UTF-8";

    public Workspace load(String filename) throws IOException, SAXException {
        FileInputStream in = new FileInputStream(filename);
        try {
            return load(in);
        } finally {
            // A failure to close is ignored, so it cannot replace the parsed result or an
            // exception thrown by parsing.
            try { in.close(); } catch (IOException ex) {}
        }
    }

    public Workspace load(InputStream in) throws IOException, SAXException {
        return load(new InputStreamReader(in, CHARSET));
    }

    /**
     * The reader is not closed here, and parse returns the Workspace created for the root element
     * with all of its children already attached.
     */
    public Workspace load(Reader in) throws IOException, SAXException {
        Digester digester = createDigester();
        InputSource inputSource = new InputSource();
        inputSource.setCharacterStream(in);
        return (Workspace)digester.parse(inputSource);
    }

    private Digester createDigester() {
        Digester digester = new Digester();
        digester.setValidating(false);
        // do not resolve external entities; parsers without these features are used as they are
        try {
            digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
            digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception ex) {}
        
        String packageName = "com.alvavia.xplatform.compiler.config";
        digester.addObjectCreate(
            "Workspace", 
            packageName + ".Workspace");
        
        digester.addObjectCreate(
            "Workspace/Project", 
            packageName + ".Project");
        digester.addSetProperties(
            "Workspace/Project");
        // Runs when the Project element ends and passes the finished project to
        // Workspace.addProject, so projects keep their document order.
        digester.addSetNext(
            "Workspace/Project", 
            "addProject", 
            packageName + ".Project");

        digester.addObjectCreate(
            "Workspace/Project/Variable", 
            packageName + ".Variable");
        digester.addSetProperties(
            "Workspace/Project/Variable");
        digester.addSetNext(
            "Workspace/Project/Variable", 
            "addVariable", 
            packageName + ".Variable");

        digester.addObjectCreate(
            "Workspace/Project/Script", 
            packageName + ".Script");
        digester.addSetProperties(
            "Workspace/Project/Script");
        digester.addSetNext(
            "Workspace/Project/Script", 
            "addScript", 
            packageName + ".Script");
            
        digester.addObjectCreate(
            "Workspace/ExternalLib", 
            packageName + ".ExternalLib");
        digester.addSetProperties(
            "Workspace/ExternalLib");
        digester.addSetNext(
            "Workspace/ExternalLib", 
            "addExternalLib", 
            packageName + ".ExternalLib");
        
        digester.addObjectCreate(
            "Workspace/ProjectLog", 
            packageName + ".ProjectLog");
        // A level attribute goes through setLevel(String), which turns a name such as WARN into
        // the numeric level 3.
        digester.addSetProperties(
            "Workspace/ProjectLog");
        digester.addSetNext(
            "Workspace/ProjectLog", 
            "setProjectLog", 
            packageName + ".ProjectLog");
        
        digester.addObjectCreate(
            "Workspace/UserLog", 
            packageName + ".UserLog");
        digester.addSetProperties(
            "Workspace/UserLog");
        digester.addSetNext(
            "Workspace/UserLog", 
            "setUserLog", 
            packageName + ".UserLog");
        
        return digester;
    }

}
