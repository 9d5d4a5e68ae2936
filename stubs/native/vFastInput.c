/*
 * Stand-in for the TV's fast input library libvFastInput (mouse, touch and sensor devices; a
 * device, not had here). It shows what it was handed: IfastHandler appends each frame it gets
 * ([len][cmd][body], as the packet queue hands it) to the file "vFastInput" in the folder given
 * by the Java property "vinput.dir" (else java.io.tmpdir).
 */
#include "vinput_dir.h"

JNIEXPORT void JNICALL Java_com_selnolix_IntelligentControl_jniInterface_IfastHandle_IfastHandler(JNIEnv *env, jobject self, jbyteArray buf, jint cmd)
{
    jbyte *data = (*env)->GetByteArrayElements(env, buf, NULL);
    append(env, "vFastInput", data, (size_t) (*env)->GetArrayLength(env, buf));
    (*env)->ReleaseByteArrayElements(env, buf, data, JNI_ABORT);
}
