package com.calmevel.speex.tools;

/**
 * End of one clip played by SpeexTool.
 */
public interface OnSpeexCompletionListener {

    /** The whole clip was played; decoder is the (closed) decoder that read it. */
    void onCompletion(SpeexDecoder decoder);

    /** The clip could not be read or played. */
    void onError(Exception ex);
}
