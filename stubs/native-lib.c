/* Stand-in for the app's missing native library (libnative-lib): stringFromJNI returns an empty string; it decodes nothing and holds no key. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_lanreren_freemusicdownloader_Mysechmusiactiti_stringFromJNI(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "");
}
