/*
 * Stand-in for the game's native library (libcocos2dcpp.so), which is not part of this project.
 * Each JNI function below only writes one log line through android.util.Log under the tag
 * PGNative: the method's name and its arguments, byte arrays as their UTF-8 text. That log is
 * how a run or a test sees what native code received.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void logLine(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "PGNative");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

/* The text of a Java string, or "null"; free it with free(). */
static char *text(JNIEnv *env, jstring s)
{
    if (s == NULL)
        return strdup("null");
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

/* The UTF-8 text held in a byte array, or "null"; free it with free(). */
static char *bytes(JNIEnv *env, jbyteArray a)
{
    if (a == NULL)
        return strdup("null");
    jsize n = (*env)->GetArrayLength(env, a);
    char *copy = malloc(n + 1);
    (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)copy);
    copy[n] = 0;
    return copy;
}

/* Logs name(first) or name(first, second). */
static void logCall(JNIEnv *env, const char *name, const char *first, const char *second)
{
    size_t size = strlen(name) + (first ? strlen(first) : 0) + (second ? strlen(second) : 0) + 8;
    char *line = malloc(size);
    if (second)
        snprintf(line, size, "%s(%s, %s)", name, first, second);
    else
        snprintf(line, size, "%s(%s)", name, first ? first : "");
    logLine(env, line);
    free(line);
}

static void logString(JNIEnv *env, const char *name, jstring s)
{
    char *a = text(env, s);
    logCall(env, name, a, NULL);
    free(a);
}

static void logStrings(JNIEnv *env, const char *name, jstring s1, jstring s2)
{
    char *a = text(env, s1), *b = text(env, s2);
    logCall(env, name, a, b);
    free(a);
    free(b);
}

static void logBytes(JNIEnv *env, const char *name, jbyteArray value, jint length)
{
    char *a = bytes(env, value), number[16];
    snprintf(number, sizeof number, "%d", length);
    logCall(env, name, a, number);
    free(a);
}

/* org.pg.publish.PublishActivity */
JNIEXPORT void JNICALL Java_org_pg_publish_PublishActivity_nativeBtnBack(JNIEnv *env, jclass c)
{ logCall(env, "nativeBtnBack", NULL, NULL); }
JNIEXPORT void JNICALL Java_org_pg_publish_PublishActivity_nativeExit(JNIEnv *env, jclass c)
{ logCall(env, "nativeExit", NULL, NULL); }
JNIEXPORT void JNICALL Java_org_pg_publish_PublishActivity_nativeAfterSendSMS(JNIEnv *env, jclass c, jstring result)
{ logString(env, "nativeAfterSendSMS", result); }
JNIEXPORT void JNICALL Java_org_pg_publish_PublishActivity_nativeSetPackageUri(JNIEnv *env, jclass c, jstring path, jstring file)
{ logStrings(env, "nativeSetPackageUri", path, file); }

/* org.pg.foundation.PGFoundationHelpler */
JNIEXPORT void JNICALL Java_org_pg_foundation_PGFoundationHelpler_nativeSetStartupUrl(JNIEnv *env, jclass c, jstring url)
{ logString(env, "nativeSetStartupUrl", url); }

/* org.pg.ext.PGAds */
JNIEXPORT void JNICALL Java_org_pg_ext_PGAds_nativePushCompleteNotification(JNIEnv *env, jclass c)
{ logCall(env, "nativePushCompleteNotification", NULL, NULL); }

/* org.pg.ext.PGExtUtil */
JNIEXPORT void JNICALL Java_org_pg_ext_PGExtUtil_iapSuccess(JNIEnv *env, jclass c, jstring orderId, jstring productId)
{ logStrings(env, "iapSuccess", orderId, productId); }
JNIEXPORT void JNICALL Java_org_pg_ext_PGExtUtil_iapFail(JNIEnv *env, jclass c, jstring productId)
{ logString(env, "iapFail", productId); }
JNIEXPORT void JNICALL Java_org_pg_ext_PGExtUtil_iapCancel(JNIEnv *env, jclass c, jstring productId)
{ logString(env, "iapCancel", productId); }

/* org.pg.gui.PGSystemDialogHelpler */
JNIEXPORT void JNICALL Java_org_pg_gui_PGSystemDialogHelpler_nativeButtonClick(JNIEnv *env, jclass c, jint type)
{
    char number[16];
    snprintf(number, sizeof number, "%d", type);
    logCall(env, "nativeButtonClick", number, NULL);
}

/* org.pg.gui.PGSystemEditBoxHelper */
JNIEXPORT void JNICALL Java_org_pg_gui_PGSystemEditBoxHelper_nativeSetEditBoxResult(JNIEnv *env, jclass c, jbyteArray result, jint len)
{ logBytes(env, "nativeSetEditBoxResult", result, len); }
JNIEXPORT void JNICALL Java_org_pg_gui_PGSystemEditBoxHelper_nativeNotifyEditBoxChanged(JNIEnv *env, jclass c, jbyteArray value, jint length)
{ logBytes(env, "nativeNotifyEditBoxChanged", value, length); }
JNIEXPORT void JNICALL Java_org_pg_gui_PGSystemEditBoxHelper_nativeNotifyKeyboardMoved(JNIEnv *env, jclass c, jint w, jfloat h)
{
    char first[16], second[32];
    snprintf(first, sizeof first, "%d", w);
    snprintf(second, sizeof second, "%.1f", h);
    logCall(env, "nativeNotifyKeyboardMoved", first, second);
}

/* org.pg.gui.PGSystemGalleryHelpler */
JNIEXPORT void JNICALL Java_org_pg_gui_PGSystemGalleryHelpler_nativeClose(JNIEnv *env, jclass c)
{ logCall(env, "nativeClose", NULL, NULL); }

/* org.pg.gui.PGSystemImageSelectorHelpler */
JNIEXPORT void JNICALL Java_org_pg_gui_PGSystemImageSelectorHelpler_nativeDealFilePath(JNIEnv *env, jclass c, jstring path)
{ logString(env, "nativeDealFilePath", path); }
JNIEXPORT void JNICALL Java_org_pg_gui_PGSystemImageSelectorHelpler_nativeCancel(JNIEnv *env, jclass c)
{ logCall(env, "nativeCancel", NULL, NULL); }
