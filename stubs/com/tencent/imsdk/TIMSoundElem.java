// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// A sound element: its upload gets a UUID, and getSoundToFile writes the uploaded sound out.
package com.tencent.imsdk;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

public class TIMSoundElem extends TIMElem {
    private long duration;
    private String uuid;

    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    void upload() throws IOException {
        super.upload();
        uuid = UUID.randomUUID().toString();
    }

    public void getSoundToFile(String path, TIMCallBack cb) {
        if (data == null) {
            cb.onError(TIMManager.ERR_FILE, "sound not uploaded");
            return;
        }
        try {
            Files.write(Paths.get(path), data);
        } catch (IOException e) {
            cb.onError(TIMManager.ERR_FILE, e.toString());
            return;
        }
        cb.onSuccess();
    }
}
