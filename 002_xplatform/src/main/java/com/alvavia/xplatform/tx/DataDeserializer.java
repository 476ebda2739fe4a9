/*
 * Contract for reading PlatformData from a byte stream or a character reader, given a
 * DataTypeChanger hook and a charset name; failures surface as PlatformException.
 */
package com.alvavia.xplatform.tx;

import com.alvavia.xplatform.data.PlatformData;

import java.io.InputStream;
import java.io.Reader;

/**
 * データの逆シリアライズを実現するInterfaceです。
 *
 */
public interface DataDeserializer {
    PlatformData readData(InputStream is, DataTypeChanger dataTypeChanger, String charset) throws PlatformException;
    PlatformData readData(Reader reader, DataTypeChanger dataTypeChanger, String charset) throws PlatformException;
}
