/*
 * Shared by the input-device stand-ins (vInput.c, vFastInput.c): the file a virtual device writes
 * to lies in the folder given by the Java property "vinput.dir" (else java.io.tmpdir).
 */
#include <jni.h>
#include <stdio.h>
#include <sys/stat.h>

static void device_path(JNIEnv *env, const char *name, char *out, size_t size)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring dir = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "vinput.dir"));
    if (dir == NULL)
        dir = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "java.io.tmpdir"));
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    mkdir(d, 0777);
    snprintf(out, size, "%s/%s", d, name);
    (*env)->ReleaseStringUTFChars(env, dir, d);
}

static void append(JNIEnv *env, const char *name, const void *data, size_t len)
{
    char path[4096];
    device_path(env, name, path, sizeof path);
    FILE *f = fopen(path, "ab");
    if (f) {
        fwrite(data, 1, len, f);
        fclose(f);
    }
}
