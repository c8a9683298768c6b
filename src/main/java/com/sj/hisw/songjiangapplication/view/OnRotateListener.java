/*
 * Package-private callback that receives a current scale value and an x/y pivot point.
 */
package com.sj.hisw.songjiangapplication.view;

interface OnRotateListener {
    void onRotate(float currentScale, float pivotX, float pivotY);
}
