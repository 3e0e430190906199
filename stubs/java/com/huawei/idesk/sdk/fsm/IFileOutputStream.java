// Stand-in for the iDesk SDK's store output stream (not served by any registry): only the members the framework calls.
package com.huawei.idesk.sdk.fsm;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a store file; here straight to the plain file (parent folders made). */
public class IFileOutputStream {
    private final FileOutputStream out;

    public IFileOutputStream(IFile file) throws FileNotFoundException {
        if (file.file.getParentFile() != null) {
            file.file.getParentFile().mkdirs();
        }
        out = new FileOutputStream(file.file);
    }

    public void write(byte[] data) throws IOException {
        out.write(data);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
