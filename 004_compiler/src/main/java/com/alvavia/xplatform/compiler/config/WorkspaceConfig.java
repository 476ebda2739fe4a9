/*
 * Loads and saves workspace configuration by creating a fresh WorkspaceConfigLoader or
 * WorkspaceConfigSaver for each call, so nothing is kept between calls. Only the filename forms
 * open and close a file themselves; the stream, reader and writer forms leave closing to the
 * caller.
 */
package com.alvavia.xplatform.compiler.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.xml.sax.SAXException;

public class WorkspaceConfig {
    
    public Workspace load(String filename) throws IOException, SAXException {
        return new WorkspaceConfigLoader().load(filename);
    }

    public Workspace load(InputStream in) throws IOException, SAXException {
        return new WorkspaceConfigLoader().load(in);
    }

    public Workspace load(Reader in) throws IOException, SAXException {
        return new WorkspaceConfigLoader().load(in);
    }

    public void save(Workspace workspace, String filename) throws IOException {
        new WorkspaceConfigSaver().save(workspace, filename);
    }

    public void save(Workspace workspace, OutputStream out) throws IOException {
        new WorkspaceConfigSaver().save(workspace, out);
    }

    public void save(Workspace workspace, Writer out) throws IOException {
        new WorkspaceConfigSaver().save(workspace, out);
    }

}
