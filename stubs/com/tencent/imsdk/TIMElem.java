// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// A message element. One with a file (image, sound) uploads the file's bytes when it is sent.
package com.tencent.imsdk;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public abstract class TIMElem {
    String path;
    byte[] data;

    public abstract TIMElemType getType();

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    boolean isEmpty() {
        return path == null || path.isEmpty();
    }

    void upload() throws IOException {
        if (path != null)
            data = Files.readAllBytes(Paths.get(path));
    }
}
