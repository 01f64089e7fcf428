/*
 * lame-helper: the JNI side of net.lanvevan.lamehelper.LameHelper, over one LAME encoder handle.
 */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *lame = NULL;

JNIEXPORT void JNICALL Java_net_lanvevan_lamehelper_LameHelper_initLame(JNIEnv *env, jclass cls,
        jint inSampleRate, jint inChannels, jint outSampleRate, jint outBitRate, jint quality) {
    if (lame != NULL) {
        lame_close(lame);
    }
    lame = lame_init();
    lame_set_in_samplerate(lame, inSampleRate);
    lame_set_num_channels(lame, inChannels);
    lame_set_out_samplerate(lame, outSampleRate);
    lame_set_brate(lame, outBitRate);
    lame_set_quality(lame, quality);
    lame_init_params(lame);
}

JNIEXPORT jint JNICALL Java_net_lanvevan_lamehelper_LameHelper_encode(JNIEnv *env, jclass cls,
        jshortArray left, jshortArray right, jint count, jbyteArray mp3) {
    jshort *l = (*env)->GetShortArrayElements(env, left, NULL);
    jshort *r = (*env)->GetShortArrayElements(env, right, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3, NULL);
    int written = lame_encode_buffer(lame, l, r, count, (unsigned char *) out, (*env)->GetArrayLength(env, mp3));
    (*env)->ReleaseShortArrayElements(env, left, l, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, right, r, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, mp3, out, 0);
    return written;
}

JNIEXPORT jint JNICALL Java_net_lanvevan_lamehelper_LameHelper_flush(JNIEnv *env, jclass cls, jbyteArray mp3) {
    jbyte *out = (*env)->GetByteArrayElements(env, mp3, NULL);
    int written = lame_encode_flush(lame, (unsigned char *) out, (*env)->GetArrayLength(env, mp3));
    (*env)->ReleaseByteArrayElements(env, mp3, out, 0);
    return written;
}
