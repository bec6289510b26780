/*
 * Stand-in for the game engine's native library, which is a renderer and is not rebuilt: it
 * draws nothing and keeps no state. Each call that com.core.RenderView and com.core.RenderFrame
 * make is reported with its arguments on one line through android.util.Log under the tag
 * "Engine", for example "nativeTouch 0 1 540 960" or "nativeGameMessage {"LoginResponse":"true"}".
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void report(JNIEnv *env, const char *format, ...)
{
	va_list args;
	va_start(args, format);
	int size = vsnprintf(NULL, 0, format, args) + 1;
	va_end(args);
	char *line = malloc(size);
	va_start(args, format);
	vsnprintf(line, size, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "Engine"), (*env)->NewStringUTF(env, line));
	free(line);
}

/* A copy of a Java string, "null" for null; the caller frees it. */
static char *utf(JNIEnv *env, jstring value)
{
	if (value == NULL)
		return strdup("null");
	const char *text = (*env)->GetStringUTFChars(env, value, NULL);
	char *copy = strdup(text);
	(*env)->ReleaseStringUTFChars(env, value, text);
	return copy;
}

JNIEXPORT void JNICALL Java_com_core_RenderView_nativeResume(JNIEnv *env, jobject view)
{
	report(env, "nativeResume");
}

JNIEXPORT void JNICALL Java_com_core_RenderView_nativeStop(JNIEnv *env, jobject view)
{
	report(env, "nativeStop");
}

JNIEXPORT void JNICALL Java_com_core_RenderView_nativeExit(JNIEnv *env, jobject view)
{
	report(env, "nativeExit");
}

JNIEXPORT void JNICALL Java_com_core_RenderView_nativeKey(JNIEnv *env, jobject view, jint keyCode, jint keyState)
{
	report(env, "nativeKey %d %d", keyCode, keyState);
}

JNIEXPORT void JNICALL Java_com_core_RenderView_nativeTouch(JNIEnv *env, jobject view, jint type, jint id, jint x, jint y)
{
	report(env, "nativeTouch %d %d %d %d", type, id, x, y);
}

JNIEXPORT void JNICALL Java_com_core_RenderView_nativeChar(JNIEnv *env, jobject view, jbyteArray str, jint len)
{
	jbyte *bytes = (*env)->GetByteArrayElements(env, str, NULL);
	report(env, "nativeChar %.*s %d", (int) len, (const char *) bytes, len);
	(*env)->ReleaseByteArrayElements(env, str, bytes, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_core_RenderView_nativeKillFocus(JNIEnv *env, jobject view, jboolean loseFocus)
{
	report(env, "nativeKillFocus %s", loseFocus ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_core_RenderView_nativeGameMessage(JNIEnv *env, jobject view, jstring message)
{
	char *text = utf(env, message);
	report(env, "nativeGameMessage %s", text);
	free(text);
}

JNIEXPORT void JNICALL Java_com_core_RenderFrame_nativeInit(JNIEnv *env, jobject frame, jint width, jint height,
	jfloat scale, jstring adaptDesigns, jboolean updatePackage, jstring resourcePath, jstring externalPath,
	jstring productName, jstring additional, jobject context)
{
	char *texts[] = { utf(env, adaptDesigns), utf(env, resourcePath), utf(env, externalPath),
		utf(env, productName), utf(env, additional) };
	report(env, "nativeInit %d %d %.2f \"%s\" %s \"%s\" \"%s\" \"%s\" \"%s\"", width, height, scale, texts[0],
		updatePackage ? "true" : "false", texts[1], texts[2], texts[3], texts[4]);
	for (int i = 0; i < 5; i++)
		free(texts[i]);
}

JNIEXPORT void JNICALL Java_com_core_RenderFrame_nativeResize(JNIEnv *env, jobject frame, jint width, jint height)
{
	report(env, "nativeResize %d %d", width, height);
}

JNIEXPORT void JNICALL Java_com_core_RenderFrame_nativeRender(JNIEnv *env, jobject frame)
{
	report(env, "nativeRender");
}
