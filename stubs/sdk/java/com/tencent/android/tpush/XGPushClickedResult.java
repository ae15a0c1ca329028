// Stand-in for the Tencent XG push SDK: a result type (no fields are read).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
