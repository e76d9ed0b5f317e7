/*
 * Stand-in for the native library "platformaes" that the SDK loads in
 * net.prisafen.gameplatform.util.AESUtil. The real library can't be had; this one
 * does the same job: AES-128 (ECB, PKCS#7 padding) through OpenSSL's libcrypto,
 * with the text carried as Base64. The key is the caller's key string, its UTF-8
 * bytes cut or zero-padded to 16. The stand-in server (stubs/server) encrypts its
 * replies the same way.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>

static void make_key(JNIEnv *env, jstring jkey, unsigned char key[16]) {
    memset(key, 0, 16);
    const char *k = (*env)->GetStringUTFChars(env, jkey, NULL);
    size_t n = strlen(k);
    memcpy(key, k, n < 16 ? n : 16);
    (*env)->ReleaseStringUTFChars(env, jkey, k);
}

/* Runs the cipher over in[0..len); returns a malloc'd buffer and its length, or NULL. */
static unsigned char *crypt(int enc, const unsigned char key[16], const unsigned char *in, int len, int *outLen) {
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    unsigned char *out = malloc(len + 32);
    int n1 = 0, n2 = 0;
    int ok = ctx && out
        && EVP_CipherInit_ex(ctx, EVP_aes_128_ecb(), NULL, key, NULL, enc)
        && EVP_CipherUpdate(ctx, out, &n1, in, len)
        && EVP_CipherFinal_ex(ctx, out + n1, &n2);
    EVP_CIPHER_CTX_free(ctx);
    if (!ok) { free(out); return NULL; }
    *outLen = n1 + n2;
    return out;
}

JNIEXPORT jstring JNICALL Java_net_prisafen_gameplatform_util_AESUtil_s_1Encryption(
        JNIEnv *env, jclass cls, jstring jtext, jint textlength, jstring jkey) {
    unsigned char key[16];
    make_key(env, jkey, key);
    const char *text = (*env)->GetStringUTFChars(env, jtext, NULL);
    int len = (int) strlen(text);
    int n = 0;
    unsigned char *cipher = crypt(1, key, (const unsigned char *) text, len, &n);
    (*env)->ReleaseStringUTFChars(env, jtext, text);
    if (cipher == NULL) return NULL;
    char *b64 = malloc(4 * ((n + 2) / 3) + 1);
    EVP_EncodeBlock((unsigned char *) b64, cipher, n);
    jstring result = (*env)->NewStringUTF(env, b64);
    free(cipher);
    free(b64);
    return result;
}

JNIEXPORT jstring JNICALL Java_net_prisafen_gameplatform_util_AESUtil_s_1Decryption(
        JNIEnv *env, jclass cls, jstring jtext, jint textlength, jstring jkey) {
    unsigned char key[16];
    make_key(env, jkey, key);
    const char *text = (*env)->GetStringUTFChars(env, jtext, NULL);
    int len = (int) strlen(text);
    if (textlength >= 0 && textlength < len) len = textlength;
    while (len > 0 && (text[len - 1] == '\n' || text[len - 1] == '\r' || text[len - 1] == ' ')) len--;
    unsigned char *raw = malloc(3 * (len / 4) + 3);
    int n = EVP_DecodeBlock(raw, (const unsigned char *) text, len);
    if (n >= 0 && len >= 1 && text[len - 1] == '=') n--;
    if (n >= 0 && len >= 2 && text[len - 2] == '=') n--;
    (*env)->ReleaseStringUTFChars(env, jtext, text);
    int m = 0;
    unsigned char *plain = n > 0 ? crypt(0, key, raw, n, &m) : NULL;
    free(raw);
    if (plain == NULL) return NULL;
    char *s = malloc(m + 1);
    memcpy(s, plain, m);
    s[m] = 0;
    jstring result = (*env)->NewStringUTF(env, s);
    free(plain);
    free(s);
    return result;
}
