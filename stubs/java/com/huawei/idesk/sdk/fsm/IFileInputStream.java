// Stand-in for the iDesk SDK's store input stream (not served by any registry): only the members the framework calls.
package com.huawei.idesk.sdk.fsm;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/** Reads a store file; here straight from the plain file. read gives -1 at the end (or on a read error). */
public class IFileInputStream {
    private final FileInputStream in;

    public IFileInputStream(IFile file) throws FileNotFoundException {
        in = new FileInputStream(file.file);
    }

    public int read(byte[] buffer) {
        try {
            return in.read(buffer);
        } catch (IOException e) {
            return -1;
        }
    }

    public void close() {
        try {
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
