/*
 * Stand-in for the game's native library (its C++ side, which can't be had here). Each native
 * method that the Java side declares logs its name and arguments through android.util.Log under
 * the tag "GameNative", so a run and a test see what the game received.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...)
{
    char text[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(text, sizeof text, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "GameNative"), (*env)->NewStringUTF(env, text));
}

/* Copies a Java string into buffer, "null" for none. */
static const char *utf(JNIEnv *env, jstring s, char *buffer, size_t size)
{
    if (s == NULL) {
        snprintf(buffer, size, "null");
        return buffer;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buffer, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buffer;
}

#define BOOL(b) ((b) ? "true" : "false")

JNIEXPORT void JNICALL Java_com_zentelio_omg_DFOMGHelper_nativeOnLoginHandler(JNIEnv *env, jclass c, jstring aid, jstring nickname)
{
    char a[256], n[256];
    say(env, "nativeOnLoginHandler(%s, %s)", utf(env, aid, a, sizeof a), utf(env, nickname, n, sizeof n));
}

JNIEXPORT void JNICALL Java_com_zentelio_omg_DFOMGHelper_nativeOnNicknameChangedHandler(JNIEnv *env, jclass c, jstring nickname)
{
    char n[256];
    say(env, "nativeOnNicknameChangedHandler(%s)", utf(env, nickname, n, sizeof n));
}

JNIEXPORT void JNICALL Java_com_zentelio_omg_DFOMGHelper_nativeOnPurchaseHandler(JNIEnv *env, jclass c)
{
    say(env, "nativeOnPurchaseHandler()");
}

JNIEXPORT void JNICALL Java_com_zentelio_omg_DFOMGHelper_nativeOnCustomPurchaseHandler(JNIEnv *env, jclass c, jboolean success, jstring tradeno, jstring productid, jstring payload)
{
    char t[256], p[256], l[256];
    say(env, "nativeOnCustomPurchaseHandler(%s, %s, %s, %s)", BOOL(success), utf(env, tradeno, t, sizeof t),
        utf(env, productid, p, sizeof p), utf(env, payload, l, sizeof l));
}

JNIEXPORT void JNICALL Java_com_zentelio_omg_DFOMGHelper_nativeOnConsumeHandler(JNIEnv *env, jclass c, jboolean success, jstring receiptid)
{
    char r[256];
    say(env, "nativeOnConsumeHandler(%s, %s)", BOOL(success), utf(env, receiptid, r, sizeof r));
}

JNIEXPORT void JNICALL Java_com_zentelio_omg_DFOMGHelper_nativeOnQueryGamePtsHandler(JNIEnv *env, jclass c, jboolean success, jint pts)
{
    say(env, "nativeOnQueryGamePtsHandler(%s, %d)", BOOL(success), (int) pts);
}

JNIEXPORT void JNICALL Java_com_zentelio_omg_DFOMGHelper_nativeOnMenuShowupHandler(JNIEnv *env, jclass c)
{
    say(env, "nativeOnMenuShowupHandler()");
}

JNIEXPORT void JNICALL Java_com_zentelio_omg_DFOMGHelper_nativeOnMenuClosedHandler(JNIEnv *env, jclass c)
{
    say(env, "nativeOnMenuClosedHandler()");
}

JNIEXPORT void JNICALL Java_jp_co_braralio_app_zentelio_DFNoticeWebViewDialog_nativeCloseNotice(JNIEnv *env, jclass c, jint index, jboolean again)
{
    say(env, "nativeCloseNotice(%d, %s)", (int) index, BOOL(again));
}

JNIEXPORT void JNICALL Java_jp_co_braralio_app_zentelio_DF_1WebViewActivity_nativeAppCloseHttps(JNIEnv *env, jclass c)
{
    say(env, "nativeAppCloseHttps()");
}
