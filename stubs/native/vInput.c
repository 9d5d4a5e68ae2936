/*
 * Stand-in for the TV's input-device library libvInput (a device, not had here). Each virtual
 * input device is a plain file named after the device in the folder given by the Java property
 * "vinput.dir" (else java.io.tmpdir): openInput gives its path, which the app opens and writes
 * input events to, so the file shows what the device was handed. writeAccsensorDevice appends
 * one 16-byte event (u32 sec, u32 usec, u16 type, u16 code, s32 value) to "Virtual AccSensor".
 */
#include <string.h>
#include <stdint.h>
#include <sys/time.h>
#include "vinput_dir.h"

JNIEXPORT void JNICALL Java_com_selnolix_IntelligentControl_jniInterface_IfileOper_setupIrDevice(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL Java_com_selnolix_IntelligentControl_jniInterface_IfileOper_setupAccsensorDevice(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL Java_com_selnolix_IntelligentControl_jniInterface_IfileOper_writeAccsensorDevice(JNIEnv *env, jobject self, jint type, jint code, jint value)
{
    struct timeval tv;
    uint8_t ev[16];
    uint32_t sec, usec;
    uint16_t t = (uint16_t) type, c = (uint16_t) code;
    int32_t v = value;
    gettimeofday(&tv, NULL);
    sec = (uint32_t) tv.tv_sec;
    usec = (uint32_t) tv.tv_usec;
    memcpy(ev, &sec, 4);
    memcpy(ev + 4, &usec, 4);
    memcpy(ev + 8, &t, 2);
    memcpy(ev + 10, &c, 2);
    memcpy(ev + 12, &v, 4);
    append(env, "Virtual AccSensor", ev, sizeof ev);
}

JNIEXPORT jstring JNICALL Java_com_selnolix_IntelligentControl_jniInterface_IfileOper_openInput(JNIEnv *env, jobject self, jstring deviceName)
{
    char path[4096];
    const char *name = (*env)->GetStringUTFChars(env, deviceName, NULL);
    device_path(env, name, path, sizeof path);
    (*env)->ReleaseStringUTFChars(env, deviceName, name);
    FILE *f = fopen(path, "ab");
    if (f == NULL)
        return NULL;
    fclose(f);
    return (*env)->NewStringUTF(env, path);
}
