package com.alvavia.xplatform.tx.impl;

/**
 * MiBinary is read in the PlatformBinary layout.
 */
public class MiBinaryDataDeserializer extends PlatformBinaryDataDeserializer {
}
