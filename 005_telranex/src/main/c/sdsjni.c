/*
 * sdsjni: the native part of jp.co.telranex.util.net.PlainRawSocketImpl.
 *
 * An IPv4 raw socket (socket(AF_INET, SOCK_RAW, protocol)) whose descriptor is kept in the
 * impl's FileDescriptor. send() writes the packet's bytes to its address, receive() reads one
 * datagram, fills the packet's IPHeader from the IP header and leaves the payload (for ICMP the
 * ICMP message) at the start of the packet's buffer. Option 1 is the IP time to live.
 * A receive waits at most RECV_TIMEOUT_SEC seconds, then throws SocketTimeoutException.
 */
#include <jni.h>
#include <errno.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <netinet/in.h>
#include <arpa/inet.h>

#include "jp_co_telranex_util_net_PlainRawSocketImpl.h"

#define RECV_TIMEOUT_SEC 5
#define OPT_TTL 1

static jfieldID implFdID;      /* RawSocketImpl.fd (FileDescriptor) */
static jfieldID fdFdID;        /* FileDescriptor.fd (int) */
static jfieldID pktBufID;      /* RawPacket.buf */
static jfieldID pktOffsetID;
static jfieldID pktLengthID;
static jfieldID pktAddressID;
static jfieldID pktHeaderID;

static void throwNew(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL) {
        (*env)->ThrowNew(env, c, msg);
    }
}

static void throwErrno(JNIEnv *env, const char *cls, const char *what) {
    char msg[256];
    snprintf(msg, sizeof(msg), "%s: %s", what, strerror(errno));
    throwNew(env, cls, msg);
}

static int getFd(JNIEnv *env, jobject self) {
    jobject fdObj = (*env)->GetObjectField(env, self, implFdID);
    if (fdObj == NULL) {
        return -1;
    }
    return (*env)->GetIntField(env, fdObj, fdFdID);
}

static int toSockaddr(JNIEnv *env, jobject inetAddress, struct sockaddr_in *sa) {
    jclass cls = (*env)->GetObjectClass(env, inetAddress);
    jmethodID getAddress = (*env)->GetMethodID(env, cls, "getAddress", "()[B");
    jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, inetAddress, getAddress);
    if (bytes == NULL || (*env)->GetArrayLength(env, bytes) != 4) {
        throwNew(env, "java/net/SocketException", "not an IPv4 address");
        return -1;
    }
    memset(sa, 0, sizeof(*sa));
    sa->sin_family = AF_INET;
    (*env)->GetByteArrayRegion(env, bytes, 0, 4, (jbyte *) &sa->sin_addr);
    return 0;
}

static jbyteArray toBytes(JNIEnv *env, const void *p, int len) {
    jbyteArray a = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *) p);
    return a;
}

static void callSetter(JNIEnv *env, jobject obj, const char *name, const char *sig, jvalue v) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (m != NULL) {
        (*env)->CallVoidMethodA(env, obj, m, &v);
    }
}

JNIEXPORT void JNICALL Java_jp_co_telranex_util_net_PlainRawSocketImpl_socketInit
  (JNIEnv *env, jclass cls) {
    jclass impl = (*env)->FindClass(env, "jp/co/telranex/util/net/RawSocketImpl");
    jclass fdCls = (*env)->FindClass(env, "java/io/FileDescriptor");
    jclass pkt = (*env)->FindClass(env, "jp/co/telranex/util/net/RawPacket");
    implFdID = (*env)->GetFieldID(env, impl, "fd", "Ljava/io/FileDescriptor;");
    fdFdID = (*env)->GetFieldID(env, fdCls, "fd", "I");
    pktBufID = (*env)->GetFieldID(env, pkt, "buf", "[B");
    pktOffsetID = (*env)->GetFieldID(env, pkt, "offset", "I");
    pktLengthID = (*env)->GetFieldID(env, pkt, "length", "I");
    pktAddressID = (*env)->GetFieldID(env, pkt, "address", "Ljava/net/InetAddress;");
    pktHeaderID = (*env)->GetFieldID(env, pkt, "header", "Ljp/co/telranex/util/net/IPHeader;");
}

JNIEXPORT void JNICALL Java_jp_co_telranex_util_net_PlainRawSocketImpl_socketCreate
  (JNIEnv *env, jobject self, jint proto) {
    int fd = socket(AF_INET, SOCK_RAW, proto);
    if (fd < 0) {
        throwErrno(env, "java/net/SocketException", "socket");
        return;
    }
    struct timeval tv = { RECV_TIMEOUT_SEC, 0 };
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
    jobject fdObj = (*env)->GetObjectField(env, self, implFdID);
    (*env)->SetIntField(env, fdObj, fdFdID, fd);
}

JNIEXPORT void JNICALL Java_jp_co_telranex_util_net_PlainRawSocketImpl_socketClose
  (JNIEnv *env, jobject self) {
    int fd = getFd(env, self);
    if (fd >= 0) {
        close(fd);
        jobject fdObj = (*env)->GetObjectField(env, self, implFdID);
        (*env)->SetIntField(env, fdObj, fdFdID, -1);
    }
}

JNIEXPORT void JNICALL Java_jp_co_telranex_util_net_PlainRawSocketImpl_socketSetOption
  (JNIEnv *env, jobject self, jint optId, jobject value) {
    if (optId != OPT_TTL) {
        throwNew(env, "java/net/SocketException", "unknown option");
        return;
    }
    jclass num = (*env)->FindClass(env, "java/lang/Number");
    jmethodID intValue = (*env)->GetMethodID(env, num, "intValue", "()I");
    int ttl = (*env)->CallIntMethod(env, value, intValue);
    if (setsockopt(getFd(env, self), IPPROTO_IP, IP_TTL, &ttl, sizeof(ttl)) < 0) {
        throwErrno(env, "java/net/SocketException", "setsockopt");
    }
}

JNIEXPORT jbyteArray JNICALL Java_jp_co_telranex_util_net_PlainRawSocketImpl_socketGetOption
  (JNIEnv *env, jobject self, jint optId) {
    if (optId != OPT_TTL) {
        throwNew(env, "java/net/SocketException", "unknown option");
        return NULL;
    }
    int ttl = 0;
    socklen_t len = sizeof(ttl);
    if (getsockopt(getFd(env, self), IPPROTO_IP, IP_TTL, &ttl, &len) < 0) {
        throwErrno(env, "java/net/SocketException", "getsockopt");
        return NULL;
    }
    unsigned char b[4] = { ttl >> 24, ttl >> 16, ttl >> 8, ttl };
    return toBytes(env, b, 4);
}

JNIEXPORT void JNICALL Java_jp_co_telranex_util_net_PlainRawSocketImpl_bind
  (JNIEnv *env, jobject self, jobject addr) {
    struct sockaddr_in sa;
    if (toSockaddr(env, addr, &sa) < 0) {
        return;
    }
    if (bind(getFd(env, self), (struct sockaddr *) &sa, sizeof(sa)) < 0) {
        throwErrno(env, "java/net/BindException", "bind");
    }
}

JNIEXPORT void JNICALL Java_jp_co_telranex_util_net_PlainRawSocketImpl_send
  (JNIEnv *env, jobject self, jobject packet) {
    struct sockaddr_in sa;
    jobject addr = (*env)->GetObjectField(env, packet, pktAddressID);
    if (addr == NULL) {
        throwNew(env, "java/lang/NullPointerException", "packet has no address");
        return;
    }
    if (toSockaddr(env, addr, &sa) < 0) {
        return;
    }
    jbyteArray buf = (jbyteArray) (*env)->GetObjectField(env, packet, pktBufID);
    int offset = (*env)->GetIntField(env, packet, pktOffsetID);
    int length = (*env)->GetIntField(env, packet, pktLengthID);
    char data[65536];
    if (length > (int) sizeof(data)) {
        throwNew(env, "java/io/IOException", "packet too long");
        return;
    }
    (*env)->GetByteArrayRegion(env, buf, offset, length, (jbyte *) data);
    if (sendto(getFd(env, self), data, length, 0, (struct sockaddr *) &sa, sizeof(sa)) < 0) {
        throwErrno(env, "java/io/IOException", "sendto");
    }
}

JNIEXPORT void JNICALL Java_jp_co_telranex_util_net_PlainRawSocketImpl_receive
  (JNIEnv *env, jobject self, jobject packet) {
    unsigned char data[65536];
    struct sockaddr_in from;
    socklen_t fromLen = sizeof(from);
    ssize_t n = recvfrom(getFd(env, self), data, sizeof(data), 0, (struct sockaddr *) &from, &fromLen);
    if (n < 0) {
        if (errno == EAGAIN || errno == EWOULDBLOCK) {
            throwNew(env, "java/net/SocketTimeoutException", "receive timed out");
        } else {
            throwErrno(env, "java/io/IOException", "recvfrom");
        }
        return;
    }
    int ihl = (n > 0) ? (data[0] & 0x0f) * 4 : 0;
    if (n < 20 || ihl < 20 || ihl > n) {
        throwNew(env, "java/net/SocketException", "Not a valid IP packet");
        return;
    }

    /* the IP header goes to the packet's IPHeader */
    jobject header = (*env)->GetObjectField(env, packet, pktHeaderID);
    jvalue v;
    v.b = data[0] >> 4;                                  callSetter(env, header, "setVersion", "(B)V", v);
    v.b = data[0] & 0x0f;                                callSetter(env, header, "setIhl", "(B)V", v);
    v.b = data[1];                                       callSetter(env, header, "setTos", "(B)V", v);
    v.i = (data[2] << 8) | data[3];                      callSetter(env, header, "setTotalLength", "(I)V", v);
    v.i = (data[4] << 8) | data[5];                      callSetter(env, header, "setIdentification", "(I)V", v);
    v.b = data[6] >> 5;                                  callSetter(env, header, "setFlags", "(B)V", v);
    v.i = ((data[6] & 0x1f) << 8) | data[7];             callSetter(env, header, "setFlagment", "(I)V", v);
    v.b = data[8];                                       callSetter(env, header, "setTtl", "(B)V", v);
    v.b = data[9];                                       callSetter(env, header, "setProtocol", "(B)V", v);
    v.i = (data[10] << 8) | data[11];                    callSetter(env, header, "setChecksum", "(I)V", v);
    v.l = toBytes(env, data + 12, 4);                    callSetter(env, header, "setSource", "([B)V", v);
    v.l = toBytes(env, data + 16, 4);                    callSetter(env, header, "setDest", "([B)V", v);

    /* the payload goes to the start of the packet's buffer */
    jbyteArray buf = (jbyteArray) (*env)->GetObjectField(env, packet, pktBufID);
    int offset = (*env)->GetIntField(env, packet, pktOffsetID);
    int room = (*env)->GetArrayLength(env, buf) - offset;
    int len = (int) n - ihl;
    if (len > room) {
        len = room;
    }
    (*env)->SetByteArrayRegion(env, buf, offset, len, (jbyte *) (data + ihl));
    (*env)->SetIntField(env, packet, pktLengthID, len);

    /* the sender becomes the packet's address */
    jclass inet = (*env)->FindClass(env, "java/net/InetAddress");
    jmethodID byAddress = (*env)->GetStaticMethodID(env, inet, "getByAddress", "([B)Ljava/net/InetAddress;");
    jobject addr = (*env)->CallStaticObjectMethod(env, inet, byAddress, toBytes(env, &from.sin_addr, 4));
    if (addr != NULL) {
        (*env)->SetObjectField(env, packet, pktAddressID, addr);
    }
}
