/*
 * Stand-in for a C++ game's native side of the SDK's sdknative bridge, which can't run here: the
 * six callbacks of com.velvevo.sdkkit.sdknative.GWSDKKitPlateformCallBackImplWrapper that such a
 * game implements. Each one prints what it got ("[native] initCallBackJni 1 ...", through the
 * JVM's System.out) and keeps it, one line per call, until the game's Java host
 * (com.example.sdkgame.NativeGameActivity) reads the kept lines back with received().
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static char kept[16384];

/* Prints and keeps one call: its name, the status and the n strings that follow (null as "null"). */
static void got(JNIEnv *env, const char *name, jint status, int n, ...)
{
    char line[4096];
    int len = snprintf(line, sizeof line, "%s %d", name, (int) status);
    va_list args;
    va_start(args, n);
    for (int i = 0; i < n; i++) {
        jstring s = va_arg(args, jstring);
        const char *text = s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
        if (len < (int) sizeof line)
            len += snprintf(line + len, sizeof line - len, " %s", text);
        if (s != NULL)
            (*env)->ReleaseStringUTFChars(env, s, text);
    }
    va_end(args);
    if (strlen(kept) + strlen(line) + 2 > sizeof kept)
        kept[0] = '\0';
    strcat(kept, line);
    strcat(kept, "\n");

    char out[sizeof line + 16];
    snprintf(out, sizeof out, "[native] %s", line);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject sysout = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, sysout), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, sysout, println, (*env)->NewStringUTF(env, out));
}

JNIEXPORT void JNICALL Java_com_velvevo_sdkkit_sdknative_GWSDKKitPlateformCallBackImplWrapper_initCallBackJni(
        JNIEnv *env, jclass cls, jint status, jstring msg)
{
    got(env, "initCallBackJni", status, 1, msg);
}

JNIEXPORT void JNICALL Java_com_velvevo_sdkkit_sdknative_GWSDKKitPlateformCallBackImplWrapper_loginCallBackJni(
        JNIEnv *env, jclass cls, jint status, jstring msg, jstring userId, jstring authToken, jstring cp)
{
    got(env, "loginCallBackJni", status, 4, msg, userId, authToken, cp);
}

JNIEXPORT void JNICALL Java_com_velvevo_sdkkit_sdknative_GWSDKKitPlateformCallBackImplWrapper_logoutCallBackJni(
        JNIEnv *env, jclass cls, jint status, jstring msg)
{
    got(env, "logoutCallBackJni", status, 1, msg);
}

JNIEXPORT void JNICALL Java_com_velvevo_sdkkit_sdknative_GWSDKKitPlateformCallBackImplWrapper_payCallBackJni(
        JNIEnv *env, jclass cls, jint status, jstring msg, jstring userId, jstring authToken, jstring serverId,
        jstring orderId)
{
    got(env, "payCallBackJni", status, 5, msg, userId, authToken, serverId, orderId);
}

JNIEXPORT void JNICALL Java_com_velvevo_sdkkit_sdknative_GWSDKKitPlateformCallBackImplWrapper_getOrderResultCallBackJni(
        JNIEnv *env, jclass cls, jint status, jstring msg)
{
    got(env, "getOrderResultCallBackJni", status, 1, msg);
}

JNIEXPORT void JNICALL Java_com_velvevo_sdkkit_sdknative_GWSDKKitPlateformCallBackImplWrapper_exitGameCallBackJni(
        JNIEnv *env, jclass cls, jint status, jstring msg)
{
    got(env, "exitGameCallBackJni", status, 1, msg);
}

/* The calls kept since the last read, one line each; reading empties them. */
JNIEXPORT jstring JNICALL Java_com_example_sdkgame_NativeGameActivity_received(JNIEnv *env, jclass cls)
{
    jstring lines = (*env)->NewStringUTF(env, kept);
    kept[0] = '\0';
    return lines;
}
