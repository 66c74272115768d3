/*
 * Stand-in for libzalvavel.so, the sensor unit's native helper library, which is not in the tree.
 * It gives com.zalvavel.station.chuanyun.DevicePacket its one native method, crc16: the same
 * CRC-16/MODBUS as com.zalvavel.station.prorocol.Crc16 (reflected polynomial 0xA001, initial
 * value 0xFFFF, no final XOR), returned as two bytes, low byte first.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL
Java_com_zalvavel_station_chuanyun_DevicePacket_crc16(JNIEnv *env, jclass clazz, jbyteArray bytes, jint length)
{
    unsigned int crc = 0xFFFF;
    jsize size = bytes == NULL ? 0 : (*env)->GetArrayLength(env, bytes);
    if (length > size) {
        length = size;
    }
    if (length > 0) {
        jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
        if (data == NULL) {
            return NULL;
        }
        for (jint i = 0; i < length; i++) {
            crc ^= (unsigned char) data[i];
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
    }
    jbyteArray out = (*env)->NewByteArray(env, 2);
    if (out != NULL) {
        jbyte value[2] = {(jbyte) (crc & 0xFF), (jbyte) ((crc >> 8) & 0xFF)};
        (*env)->SetByteArrayRegion(env, out, 0, 2, value);
    }
    return out;
}
