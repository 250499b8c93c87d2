/*
 * A callback pair that a view implements to react when loading starts and when it completes.
 */
package com.norvitia;

public interface ILoadingView {
    void onLoading();
    void onLoadComplete();
}
