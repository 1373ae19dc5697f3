/*
 * Reads one chunk of a file into memory, using a chunk size (512000 bytes unless set) and a byte
 * offset, both set before the read. Each call reopens the file, skips to the offset and copies
 * bytes until the chunk is full or the file ends.
 */
package com.sina.weibochaohua.composer.send.upload;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileChunkReader {
    private File file;
    private int chunkSize = 512000;
    private int offset;

    public FileChunkReader(File file) {
        this.file = file;
    }

    public void setChunkSize(int len) {
        this.chunkSize = len;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Reads up to chunkSize bytes starting at offset; returns null when the file is missing.
     */
    public byte[] readChunkBytes() {
        if (file == null || !file.exists()) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            // Copies in pieces of at most 10240 bytes, so a 512000-byte chunk takes exactly 50
            // full reads.
            byte[] tmp = new byte[10240];
            int read = 0;
            int total = 0;
            long skip = offset;
            if (skip > 0) {
                bis.skip(skip);
            }

            // Stops at end of file or once chunkSize bytes are gathered; an offset past the end of
            // the file yields an empty array.
            while (read != -1 && total < chunkSize) {
                int rest = chunkSize - total;
                // Caps the last piece at what is still needed, so the total never goes past
                // chunkSize.
                final int bufferLen = rest < tmp.length ? rest : tmp.length;
                read = bis.read(tmp, 0, bufferLen);
                if (read > -1) {
                    total = total + read;
                    out.write(tmp, 0, read);
                }
            }
        } catch (IOException e) {
            // On a read error the bytes gathered so far are still returned, so the result can be
            // shorter than chunkSize.
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        byte[] chunk =  out.toByteArray();

        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return chunk;
    }
}
