/*
 * Contract for writing PlatformData to a byte stream or a character writer, given a
 * DataTypeChanger hook and a charset name; failures surface as PlatformException.
 */
package com.alvavia.xplatform.tx;

import com.alvavia.xplatform.data.PlatformData;

import java.io.OutputStream;
import java.io.Writer;

/**
 * データのシリアライズを実現するInterfaceです。
 *
 */
public interface DataSerializer {
    void writeData(OutputStream os, PlatformData data, DataTypeChanger dataTypeChanger, String charset) throws PlatformException;
    void writeData(Writer writer, PlatformData data, DataTypeChanger dataTypeChanger, String charset) throws PlatformException;
}
