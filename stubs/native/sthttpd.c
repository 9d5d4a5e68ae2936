/*
 * Stand-in for libsthttpd, the native AirPlay HTTP server that
 * com.selnolix.Control.jniInterface.IfastHttpCmd (001_com) loads. The server itself is not
 * rebuilt: IfastHttpCmd(bytes, mode) only shows what the Java side hands it (mode 0: "|MAC|ip|"
 * to serve on, 2: a player state such as "paused", 3: "|duration|position|" in seconds) as an
 * android.util.Log line with the tag "sthttpd", e.g. "mode 3: |60|25|".
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_selnolix_Control_jniInterface_IfastHttpCmd_IfastHttpCmd(
	JNIEnv *env, jobject self, jbyteArray recvbuf, jint mode)
{
	char prefix[32];
	jclass str, log;
	jstring text, line;

	if (recvbuf == NULL)
		return;
	str = (*env)->FindClass(env, "java/lang/String");
	text = (*env)->NewObject(env, str, (*env)->GetMethodID(env, str, "<init>", "([B)V"), recvbuf);
	snprintf(prefix, sizeof prefix, "mode %d: ", (int) mode);
	line = (*env)->CallObjectMethod(env, (*env)->NewStringUTF(env, prefix),
		(*env)->GetMethodID(env, str, "concat", "(Ljava/lang/String;)Ljava/lang/String;"), text);
	log = (*env)->FindClass(env, "android/util/Log");
	(*env)->CallStaticIntMethod(env, log,
		(*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I"),
		(*env)->NewStringUTF(env, "sthttpd"), line);
}
