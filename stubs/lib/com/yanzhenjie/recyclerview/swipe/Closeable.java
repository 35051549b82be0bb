/* Stand-in for the recyclerview-swipe library (com.yanzhenjie.recyclerview.swipe), written for this
 * app: a row whose swipe menu can be closed. */
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
