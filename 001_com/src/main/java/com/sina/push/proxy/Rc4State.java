package com.sina.push.proxy;

/**
 * State of one RC4 stream (permutation and the two indexes), kept between calls so that
 * consecutive frames continue the same key stream.
 */
class Rc4State {
    byte[] state = new byte[256];
    int x;
    int y;
}
