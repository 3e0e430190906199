// Stand-in for the iDesk SDK's store file (not served by any registry): only the members the framework calls.
package com.huawei.idesk.sdk.fsm;

import java.io.File;

/** A file of the workspace store; here a plain file at the path. */
public class IFile {
    final File file;

    public IFile(String path) {
        file = new File(path);
    }
}
