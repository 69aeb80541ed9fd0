/* Stand-in for the Cocos2d-x game's native library libcocos2dcpp.so: the engine is not rebuilt,
   so print(), which the game calls after the interstitial closes, returns and writes nothing. */
#include <jni.h>

JNIEXPORT void JNICALL Java_jp_evvolin_nightmareparade_nightmareparade_print(JNIEnv *env, jobject self) {
}
