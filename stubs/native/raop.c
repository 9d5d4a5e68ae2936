/*
 * Stand-in for libraop, the native AirTunes (RAOP) audio receiver that
 * com.selnolix.Control.jniInterface.IfastHttpCmd (001_com) loads. No audio is received or played:
 * getRoapResponseFromJNI shows the request it is handed as an android.util.Log line with the tag
 * "raop" and gives no response (null), and startListenFromJNI has nothing to listen for (null).
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jbyteArray JNICALL Java_com_selnolix_Control_jniInterface_IfastHttpCmd_getRoapResponseFromJNI(
	JNIEnv *env, jobject self, jbyteArray recvbuf, jint dataSize)
{
	jclass str, log;

	if (recvbuf == NULL)
		return NULL;
	str = (*env)->FindClass(env, "java/lang/String");
	log = (*env)->FindClass(env, "android/util/Log");
	(*env)->CallStaticIntMethod(env, log,
		(*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I"),
		(*env)->NewStringUTF(env, "raop"),
		(*env)->NewObject(env, str, (*env)->GetMethodID(env, str, "<init>", "([BII)V"), recvbuf, 0,
			dataSize < (*env)->GetArrayLength(env, recvbuf) ? dataSize : (*env)->GetArrayLength(env, recvbuf)));
	return NULL;
}

JNIEXPORT jstring JNICALL Java_com_selnolix_Control_jniInterface_IfastHttpCmd_startListenFromJNI(
	JNIEnv *env, jobject self)
{
	return NULL;
}
