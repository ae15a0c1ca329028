// Stand-in for the GeTui push SDK: a shown notification (no fields are read).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
