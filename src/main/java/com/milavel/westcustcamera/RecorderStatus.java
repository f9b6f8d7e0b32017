package com.milavel.westcustcamera;

/**
 * 录制状态
 */
public enum RecorderStatus {
    /**
     * CameraPreview assigns INITIALIZED, RECORDING and RELEASED, and never INITIAL.
     */
    INITIAL,// 初始
    INITIALIZED,// MediaRecorder初始化了
    RECORDING,// 正在录制
    RELEASED// MediaRecorder 已经 释放了
}
