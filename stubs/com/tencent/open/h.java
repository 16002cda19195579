// Stand-in for the Tencent Open SDK's network-unavailable exception (com.tencent.open.h), which cannot be had here.
package com.tencent.open;

public class h extends Exception {
}
