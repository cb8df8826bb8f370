// Stand-in for the watch link's RawData message (com.tencent.tws.proto), which can't be had: the
// one string a watch message carries, in bmpPhoto at tag 0.
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RawData extends JceStruct {
    public String bmpPhoto = "";

    public RawData() {
    }

    public RawData(String bmpPhoto) {
        this.bmpPhoto = bmpPhoto;
    }

    public String getBmpPhoto() {
        return bmpPhoto;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (bmpPhoto != null) {
            _os.write(bmpPhoto, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        bmpPhoto = _is.readString(0, false);
    }
}
