/*
 * Stand-in for the native m3u8 preloader library libm3u8clientjni.so that the app would bundle
 * (tv.bd2.m3u8client.m3u8JNI / M3u8Preloader). It keeps the address switched to (or given for
 * preloading) and the port it was made with, and is ready once an address was given.
 * Built by the Maven build with gcc into target/native, which is on java.library.path.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

typedef struct {
    int port;
    char *url;
    pthread_mutex_t lock;
} preload;

static jlong make(int port)
{
    preload *p = calloc(1, sizeof(preload));
    p->port = port;
    pthread_mutex_init(&p->lock, NULL);
    return (jlong)(intptr_t)p;
}

/* keeps a copy of url as the current address; false when there is none */
static jboolean keep(JNIEnv *env, jlong ptr, jstring url)
{
    preload *p = (preload *)(intptr_t)ptr;
    if (p == NULL || url == NULL)
        return JNI_FALSE;
    const char *s = (*env)->GetStringUTFChars(env, url, NULL);
    if (s == NULL)
        return JNI_FALSE;
    pthread_mutex_lock(&p->lock);
    free(p->url);
    p->url = strdup(s);
    pthread_mutex_unlock(&p->lock);
    (*env)->ReleaseStringUTFChars(env, url, s);
    return JNI_TRUE;
}

static int has_url(preload *p)
{
    pthread_mutex_lock(&p->lock);
    int r = p->url != NULL && p->url[0] != '\0';
    pthread_mutex_unlock(&p->lock);
    return r;
}

JNIEXPORT jlong JNICALL Java_tv_bd2_m3u8client_m3u8JNI_new_1m3u8preload_1_1SWIG_10(JNIEnv *env, jclass c, jint port)
{
    return make(port);
}

JNIEXPORT jlong JNICALL Java_tv_bd2_m3u8client_m3u8JNI_new_1m3u8preload_1_1SWIG_11(JNIEnv *env, jclass c)
{
    return make(0);
}

JNIEXPORT void JNICALL Java_tv_bd2_m3u8client_m3u8JNI_delete_1m3u8preload(JNIEnv *env, jclass c, jlong ptr)
{
    preload *p = (preload *)(intptr_t)ptr;
    if (p == NULL)
        return;
    pthread_mutex_destroy(&p->lock);
    free(p->url);
    free(p);
}

JNIEXPORT void JNICALL Java_tv_bd2_m3u8client_m3u8JNI_m3u8preload_1add_1preload(JNIEnv *env, jclass c, jlong ptr, jobject self, jstring url)
{
    keep(env, ptr, url);
}

JNIEXPORT jint JNICALL Java_tv_bd2_m3u8client_m3u8JNI_m3u8preload_1current_1playing_1port(JNIEnv *env, jclass c, jlong ptr, jobject self)
{
    preload *p = (preload *)(intptr_t)ptr;
    return p == NULL ? 0 : p->port;
}

/* reset and timeout are the real library's buffering controls; the stand-in only switches */
JNIEXPORT jboolean JNICALL Java_tv_bd2_m3u8client_m3u8JNI_m3u8preload_1switch_1m3u8_1_1SWIG_10(JNIEnv *env, jclass c, jlong ptr, jobject self, jstring url, jboolean reset, jint timeout)
{
    return keep(env, ptr, url);
}

/* waits up to timeout seconds, looking every interval ms, for an address to have been given */
JNIEXPORT jboolean JNICALL Java_tv_bd2_m3u8client_m3u8JNI_m3u8preload_1wait_1ready_1_1SWIG_10(JNIEnv *env, jclass c, jlong ptr, jobject self, jint timeout, jint interval)
{
    preload *p = (preload *)(intptr_t)ptr;
    if (p == NULL)
        return JNI_FALSE;
    int step = interval > 0 ? interval : 10;
    for (long waited = 0; ; waited += step) {
        if (has_url(p))
            return JNI_TRUE;
        if (waited >= (long)timeout * 1000)
            return JNI_FALSE;
        usleep(step * 1000);
    }
}
