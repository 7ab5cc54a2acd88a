package com.calmetra.book.util.audio.callback;

/**
 * 音频解码回调：DecodeEngine 在解码结束时调用 decodeSuccess 或 decodeFail，解码中报告进度（0-100）。
 */
public interface DecodeOperateInterface {

    void decodeSuccess();

    void decodeFail();

    void updateDecodeProgress(int progress);
}
