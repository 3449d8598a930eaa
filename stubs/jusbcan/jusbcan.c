/*
 * Stand-in for the USB/CAN adapter's driver (the native library jusbcan that
 * ru.norvolin.avts.monitor.usbcan.USBCAN loads). No adapter is needed: it
 * reports one module, plays a bus feed and answers frames written to counters.
 *
 * initDriver() queues "module connected" (event 1) for module 1 and opens the
 * text file named by the environment variable JUSBCAN_FEED, if it can be read.
 * Every poll request (CAN id 0) queues the feed's next group of lines, up to
 * the next blank line, each line being
 *     event module canid length b0 ... b7
 * (numbers as strtol reads them with base 0; missing ones are 0).
 * A frame sent to a counter (device number, the low 16 bits of the id, not 0)
 * comes back as a received frame (event 2), as the counter reports the value
 * written to it; a broadcast (device number 0) is not echoed.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FRAME_SIZE 11 /* module, event, length, 8 data bytes */

struct event {
	unsigned char buf[FRAME_SIZE];
	jint id;
	struct event *next;
};

static struct event *head = NULL, *tail = NULL;
static int queued = 0;
static FILE *feed = NULL;
/* The poll thread reads while a timer thread sends. */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* Called with lock held. */
static void push(const unsigned char *buf, jint id)
{
	struct event *e = malloc(sizeof *e);
	if (e == NULL)
		return;
	memcpy(e->buf, buf, FRAME_SIZE);
	e->id = id;
	e->next = NULL;
	if (tail != NULL)
		tail->next = e;
	else
		head = e;
	tail = e;
	queued++;
}

/* Called with lock held: queues the feed's lines up to the next blank line. */
static void play_feed(void)
{
	char line[512];
	while (feed != NULL && fgets(line, sizeof line, feed) != NULL) {
		unsigned char buf[FRAME_SIZE] = {0};
		char *p = line, *end;
		long v[12] = {0};
		int n = 0;
		while (n < 12) {
			long x = strtol(p, &end, 0);
			if (end == p)
				break;
			v[n++] = x;
			p = end;
		}
		if (n == 0)
			break; /* a blank line ends the group */
		buf[1] = (unsigned char)v[0];
		buf[0] = (unsigned char)v[1];
		buf[2] = (unsigned char)v[3];
		for (int i = 0; i < 8; i++)
			buf[3 + i] = (unsigned char)v[4 + i];
		push(buf, (jint)v[2]);
	}
}

JNIEXPORT jboolean JNICALL
Java_ru_norvolin_avts_monitor_usbcan_USBCAN_initDriver(JNIEnv *env, jclass cls)
{
	unsigned char buf[FRAME_SIZE] = {1, 1, 0};
	const char *name = getenv("JUSBCAN_FEED");
	pthread_mutex_lock(&lock);
	if (feed == NULL && name != NULL)
		feed = fopen(name, "r");
	push(buf, 0);
	pthread_mutex_unlock(&lock);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_ru_norvolin_avts_monitor_usbcan_USBCAN_closeDriver(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	while (head != NULL) {
		struct event *e = head;
		head = e->next;
		free(e);
	}
	tail = NULL;
	queued = 0;
	if (feed != NULL)
		fclose(feed);
	feed = NULL;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL
Java_ru_norvolin_avts_monitor_usbcan_USBCAN_beginReadFrames(JNIEnv *env, jclass cls)
{
	int n;
	pthread_mutex_lock(&lock);
	n = queued;
	pthread_mutex_unlock(&lock);
	return n;
}

JNIEXPORT void JNICALL
Java_ru_norvolin_avts_monitor_usbcan_USBCAN_endReadFrames(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jboolean JNICALL
Java_ru_norvolin_avts_monitor_usbcan_USBCAN_sendFrame(JNIEnv *env, jclass cls,
		jbyteArray buf, jint id)
{
	unsigned char frame[FRAME_SIZE];
	(*env)->GetByteArrayRegion(env, buf, 0, FRAME_SIZE, (jbyte *)frame);
	pthread_mutex_lock(&lock);
	if (id == 0) {
		play_feed();
	} else if ((id & 0xFFFF) != 0) {
		frame[1] = 2;
		push(frame, id);
	}
	pthread_mutex_unlock(&lock);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_ru_norvolin_avts_monitor_usbcan_USBCAN_readFrame(JNIEnv *env, jclass cls,
		jbyteArray buf, jintArray id)
{
	struct event *e;
	pthread_mutex_lock(&lock);
	e = head;
	if (e != NULL) {
		head = e->next;
		if (head == NULL)
			tail = NULL;
		queued--;
	}
	pthread_mutex_unlock(&lock);
	if (e == NULL)
		return;
	(*env)->SetByteArrayRegion(env, buf, 0, FRAME_SIZE, (jbyte *)e->buf);
	(*env)->SetIntArrayRegion(env, id, 0, 1, &e->id);
	free(e);
}
