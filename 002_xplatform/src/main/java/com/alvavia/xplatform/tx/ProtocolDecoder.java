package com.alvavia.xplatform.tx;

/**
 * 프로토콜 디코딩에 사용한다.
 *
 */
public interface ProtocolDecoder {
}
