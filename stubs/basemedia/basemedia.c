/*
 * Stand-in for the native media library basemedia, which jniBaseMedia
 * (com.fenriza.garnonia.basemedia) loads after gnustl_shared. It implements every native method
 * jniBaseMedia declares: each accepts its call and answers success (0; GetVersion a version
 * string). It sends and shows no media. After Login it reports event 3
 * (E_Event_Code_Server_Connect_Succeed), and after Play event 1 (E_Event_Code_Connect_Processing)
 * then event 3, through the event callback the app registered with SetEventCallback, as a
 * reachable media server would, calling that static Java method of jniBaseMedia on the calling
 * thread with the header <header><event>N</event></header>.
 * Since no media flows, the other callbacks (record, play, audio, video start, snapshot, bit rate
 * and fps) are never called; their setters only answer 0.
 */
#include <jni.h>
#include <string.h>

#define CONNECT_PROCESSING "<header><event>1</event></header>"
#define CONNECT_SUCCEED "<header><event>3</event></header>"

/* Name and user data of the event callback, as the last SetEventCallback gave them. */
static char event_callback[128];
static jint event_user_data;

/* Calls jniBaseMedia.<event_callback>(header, 2, "", 2, userData, 0), if one is registered. */
static void report(JNIEnv *env, jclass cls, const char *header)
{
	jmethodID mid;

	if (event_callback[0] == '\0')
		return;
	mid = (*env)->GetStaticMethodID(env, cls, event_callback,
			"(Ljava/lang/String;ILjava/lang/String;III)Z");
	if (mid == NULL)
		return; /* NoSuchMethodError stays pending for the Java caller */
	(*env)->CallStaticBooleanMethod(env, cls, mid, (*env)->NewStringUTF(env, header), 2,
			(*env)->NewStringUTF(env, ""), 2, event_user_data, 0);
}

#define NAME(m) Java_com_fenriza_garnonia_basemedia_jniBaseMedia_##m

/* Methods taking (String xml, int type) that only accept the call. */
#define ACCEPT(m) \
	JNIEXPORT jlong JNICALL NAME(m)(JNIEnv *env, jclass cls, jstring xml, jint type) \
	{ \
		return 0; \
	}

/* Callback setters taking (String name, int type, int userData) that only accept the call. */
#define ACCEPT_CALLBACK(m) \
	JNIEXPORT jlong JNICALL NAME(m)(JNIEnv *env, jclass cls, jstring name, jint type, jint data) \
	{ \
		return 0; \
	}

/* Methods taking (String xml, int type, byte[] data, int length) that only accept the call. */
#define ACCEPT_DATA(m) \
	JNIEXPORT jlong JNICALL NAME(m)(JNIEnv *env, jclass cls, jstring xml, jint type, \
			jbyteArray data, jint length) \
	{ \
		return 0; \
	}

ACCEPT(Initialize)
ACCEPT(Logout)
ACCEPT(RequireVideo)
ACCEPT(PlayControl)
ACCEPT(PublishControl)
ACCEPT(VideoControl)
ACCEPT(InitPAASProtocol)
ACCEPT(SetAVCEncoderMatchParam)
ACCEPT(SetAVCDecoderMatchParam)
ACCEPT(AudioMixing)

ACCEPT_CALLBACK(SetRecordCallback)
ACCEPT_CALLBACK(SetPlayCallback)
ACCEPT_CALLBACK(SetAudioCallback)
ACCEPT_CALLBACK(SetLiveVideoStartCallback)
ACCEPT_CALLBACK(SetSnapshotCallback)
ACCEPT_CALLBACK(SetBitRateAndFpsCallback)

ACCEPT_DATA(Snapshot)
ACCEPT_DATA(InputVideoData)
ACCEPT_DATA(InputAudioData)

JNIEXPORT jlong JNICALL NAME(Uninitialize)(JNIEnv *env, jclass cls)
{
	return 0;
}

JNIEXPORT jstring JNICALL NAME(GetVersion)(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, "basemedia stand-in 1.0");
}

JNIEXPORT jlong JNICALL NAME(Login)(JNIEnv *env, jclass cls, jstring xml, jint type)
{
	report(env, cls, CONNECT_SUCCEED);
	return 0;
}

JNIEXPORT jlong JNICALL NAME(Play)(JNIEnv *env, jclass cls, jstring xml, jint type)
{
	report(env, cls, CONNECT_PROCESSING);
	report(env, cls, CONNECT_SUCCEED);
	return 0;
}

JNIEXPORT jlong JNICALL NAME(SetSurface)(JNIEnv *env, jclass cls, jstring xml, jint type,
		jobject surface)
{
	return 0;
}

/* Keeps the name of the static jniBaseMedia method that report calls. */
JNIEXPORT jlong JNICALL NAME(SetEventCallback)(JNIEnv *env, jclass cls, jstring name, jint type,
		jint data)
{
	const char *s = (*env)->GetStringUTFChars(env, name, NULL);

	strncpy(event_callback, s, sizeof(event_callback) - 1);
	(*env)->ReleaseStringUTFChars(env, name, s);
	event_user_data = data;
	return 0;
}
