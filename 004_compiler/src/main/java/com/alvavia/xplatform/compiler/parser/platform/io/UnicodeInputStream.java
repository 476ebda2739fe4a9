package com.alvavia.xplatform.compiler.parser.platform.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * 바이트 순서 표시(BOM)를 건너뛰고 그 문자셋을 알려주는 입력 스트림
 */
public class UnicodeInputStream extends PushbackInputStream {

    /**
     * BOM 으로 찾은 문자셋, 없으면 null
     */
    private String encoding;

    /**
     * 스트림 생성자, 선두의 BOM 을 읽어 건너뛴다.
     *
     * @param in 입력 스트림
     * @throws IOException 입 출력 예외
     */
    public UnicodeInputStream(InputStream in) throws IOException {
        // Pushback room of 3 bytes is the longest mark checked, so every head byte read can be
        // handed back.
        super(in, 3);
        byte[] head = new byte[3];
        int count = 0;
        while (count < head.length) {
            // One read may return fewer bytes than asked, so reading loops until 3 bytes arrive or
            // the stream ends.
            int n = in.read(head, count, head.length - count);
            if (n == -1) {
                break;
            }
            count += n;
        }
        int skip = 0;
        // UTF-8 needs all 3 bytes, and UTF-16 only the first 2. For FE FF 3C, skip is 2 and only
        // 3C is unread.
        if (count == 3 && head[0] == (byte) 0xEF && head[1] == (byte) 0xBB && head[2] == (byte) 0xBF) {
            encoding = "UTF-8";
            skip = 3;
        } else if (count >= 2 && head[0] == (byte) 0xFE && head[1] == (byte) 0xFF) {
            encoding = "UTF-16BE";
            skip = 2;
        } else if (count >= 2 && head[0] == (byte) 0xFF && head[1] == (byte) 0xFE) {
            encoding = "UTF-16LE";
            skip = 2;
        }
        // The bytes after the mark are handed back, so the reader sees the text from its start.
        if (count > skip) {
            unread(head, skip, count - skip);
        }
    }

    /**
     * BOM 으로 찾은 문자셋 추출
     *
     * @return String 문자셋, BOM 이 없으면 null
     */
    public String getEncoding() {
        return encoding;
    }
}
