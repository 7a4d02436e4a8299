/*
 * Pairs a header with a payload byte array, and both public fields start null.
 */
package com.welteren.wxtong.third;

public class CustomBufferData {
    public CustomBufferHead head;
    public byte[] data;
}
