package com.alvavia.xplatform.tx.impl;

/**
 * MiBinary is written in the PlatformBinary layout.
 */
public class MiBinaryDataSerializer extends PlatformBinaryDataSerializer {
}
