/*
 * Keeps one shared set of display texts, created lazily on the first request.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;

/** The library's texts: buttons, participation states and the tag text of each offer kind. */
public class AdText {

    /**
     * A single instance is shared by all callers. Its fields are public and mutable, so a change
     * made through one reference is seen by every caller.
     */
    private static AdText instance;

    public String confirmText = "확인";
    public String cancelText = "취소";
    public String participatedText = "참여완료";
    public String altParticipatedText = "실행완료";
    /** Tag texts by offer kind (see TextStyler): video, install (participation kept on the device), other. */
    public String[] tagTexts = { "동영상", "설치형", "참여형" };

    /**
     * Synchronized, so two threads calling for the first time cannot create two instances.
     */
    public static synchronized AdText getInstance(Context context) {
        if (instance == null)
            instance = new AdText();
        return instance;
    }
}
