package com.iflytek.cloud;

/**
 * Stand-in for iFlytek's engine-ready callback; code 0 means ready.
 */
public interface InitListener {

    void onInit(int code);
}
