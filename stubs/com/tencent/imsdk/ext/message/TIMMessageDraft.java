/** Stand-in for the Tencent IM SDK's TIMMessageDraft: a conversation draft's user data. */
package com.tencent.imsdk.ext.message;

public class TIMMessageDraft {
    private byte[] userDefinedData;

    public byte[] getUserDefinedData() {
        return userDefinedData;
    }

    public void setUserDefinedData(byte[] data) {
        userDefinedData = data;
    }
}
