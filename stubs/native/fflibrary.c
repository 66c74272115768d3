/*
 * Stand-in for libfflibrary.so, the licensed native video decoder behind
 * com.rallenor.fflibrary.FFJNI, which is not in the tree. Every native method of FFJNI is here
 * and decodes nothing:
 * - the licence answers are "refused": checkValidity() is false and playFile4 returns -2, the
 *   result FFJNI documents as "SDK is unauthorized" (MediaHelper.checkPlayResult then shows the
 *   UnauthorizedWarning);
 * - playBufferInit returns -1, the "no stream" result on which PlaybackStarter stops, so no
 *   decode threads start without a decoder;
 * - playFile, playFile2 and playFile3 return 0 (ended, not to be retried);
 * - boolean queries are false, the info strings are empty, everything else does nothing.
 */
#include <jni.h>

#define FF(name) Java_com_rallenor_fflibrary_FFJNI_##name

JNIEXPORT jboolean JNICALL FF(checkValidity)(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL FF(isHwDecode)(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL FF(setHwDecode)(JNIEnv *env, jclass c, jboolean enable) { return JNI_FALSE; }
JNIEXPORT jstring JNICALL FF(avformatinfo)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL FF(avcodecinfo)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL FF(urlprotocolinfo)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT void JNICALL FF(init)(JNIEnv *env, jclass c, jboolean enableSDLLog, jint level) {}
JNIEXPORT void JNICALL FF(refreshVideoBuffer)(JNIEnv *env, jclass c, jbyteArray frame, jint len, jint id) {}
JNIEXPORT jint JNICALL FF(playFile)(JNIEnv *env, jclass c, jobject s, jstring url, jint id, jboolean tcp, jlong probe) { return 0; }
JNIEXPORT jint JNICALL FF(playFile2)(JNIEnv *env, jclass c, jobject s, jstring url, jint id, jboolean tcp, jlong probe) { return 0; }
JNIEXPORT jint JNICALL FF(playFile3)(JNIEnv *env, jclass c, jobject s, jstring url, jint id, jboolean tcp, jlong probe) { return 0; }
JNIEXPORT jint JNICALL FF(playFile4)(JNIEnv *env, jclass c, jobject s, jstring url, jint id, jboolean tcp, jlong probe) { return -2; }
JNIEXPORT void JNICALL FF(stopPlayFile)(JNIEnv *env, jclass c, jint id) {}
JNIEXPORT void JNICALL FF(stopPlayFile2)(JNIEnv *env, jclass c, jint id) {}
JNIEXPORT void JNICALL FF(stopPlayFile3)(JNIEnv *env, jclass c, jint id) {}
JNIEXPORT void JNICALL FF(stopPlayFile4)(JNIEnv *env, jclass c, jint id) {}
JNIEXPORT void JNICALL FF(playBufferPlayFf)(JNIEnv *env, jclass c, jobject s, jint id) {}
JNIEXPORT void JNICALL FF(playBufferPlayGl)(JNIEnv *env, jclass c, jobject s, jint id) {}
JNIEXPORT jint JNICALL FF(playBufferInit)(JNIEnv *env, jclass c, jint fps, jobject s, jint id, jlong probe, jobject profile) { return -1; }
JNIEXPORT void JNICALL FF(playBufferDecode)(JNIEnv *env, jclass c, jint id, jint size) {}
JNIEXPORT jboolean JNICALL FF(isPlayBufferInit)(JNIEnv *env, jclass c, jint id) { return JNI_FALSE; }
JNIEXPORT void JNICALL FF(shotFrame)(JNIEnv *env, jclass c, jstring path, jint id) {}
JNIEXPORT void JNICALL FF(startRecordVideo)(JNIEnv *env, jclass c, jstring path, jint id) {}
JNIEXPORT void JNICALL FF(stopRecord)(JNIEnv *env, jclass c, jint id) {}
JNIEXPORT void JNICALL FF(stopDecode)(JNIEnv *env, jclass c, jint id) {}
JNIEXPORT void JNICALL FF(stopRender)(JNIEnv *env, jclass c, jint id) {}
JNIEXPORT void JNICALL FF(stop)(JNIEnv *env, jclass c, jint id) {}
