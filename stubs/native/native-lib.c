/*
 * Stand-in for the app's native library "native-lib" (not in the first commit). SplashActivity
 * loads it and asks it for the API key. The real key is hidden in the real library and is not
 * recovered here: this one answers an empty key, and the backend stand-in checks none.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_calmetra_book_ui_common_activity_SplashActivity_getApiKey(JNIEnv *env, jobject thiz) {
    (void) thiz;
    return (*env)->NewStringUTF(env, "");
}
