// Stand-in for the Tencent Open SDK's HTTP status exception (com.tencent.open.e), which cannot be had here.
package com.tencent.open;

public class e extends Exception {
}
