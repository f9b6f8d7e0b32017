package com.milavel.westcustcamera;

/**
 * 录制状态
 */
public enum RecorderStatus {
    /**
     * CameraPreview only ever assigns RECORDING and RELEASED.
     */
    INITIAL,// 初始
    INITIALIZED,// MediaRecorder初始化了
    RECORDING,// 正在录制
    RELEASED// MediaRecorder 已经 释放了
}
