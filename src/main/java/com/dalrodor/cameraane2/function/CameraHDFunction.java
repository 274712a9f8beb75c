package com.dalrodor.cameraane2.function;

/**
 * Star_CameraHD: the same HD camera job as Star_Video_Record_HD.
 */
public class CameraHDFunction extends StartCameraFunction {
}
