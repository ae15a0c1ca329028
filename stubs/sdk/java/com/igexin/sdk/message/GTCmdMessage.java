// Stand-in for the GeTui push SDK: a command receipt (no fields are read).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
