/*
 * A header holding a start code and the payload length, both defaulting to zero.
 */
package com.welteren.wxtong.third;

public class CustomBufferHead {
    public int startcode;
    public int length;//data length
}
