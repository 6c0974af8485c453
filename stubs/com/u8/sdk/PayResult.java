/*
 * Stand-in for the U8 channel SDK's com.u8.sdk.PayResult (a plain stand-in, not the SDK): nothing
 * here reads it.
 */
package com.u8.sdk;

public class PayResult {
}
