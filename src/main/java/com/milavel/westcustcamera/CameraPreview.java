/*
 * Shows a live Android camera preview on a SurfaceView and uses the same camera for still photos,
 * video recording, front/back switching and tap-to-focus. setCamera must run first: it opens the
 * camera, applies parameters and registers this view as the holder's callback, so the surface
 * callbacks then attach and start the preview. surfaceDestroyed releases the camera and any
 * recorder, and surfaceCreated reopens the stored id; switchCamera and stopRecord both call this
 * pair to reset. Recording is toggled through control, with mStatus tracking the MediaRecorder
 * lifecycle and path carrying the new mp4 location back to the caller.
 */
package com.milavel.westcustcamera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 相机预览视图
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final int MAGIC_TEXTURE_ID = 10;

	// 上下文
	private Context mContext;
	//相机设备
	private Camera mCamera;
	//当前使用的摄像头ID
	private int mCameraid;
	//图片质量
	private Integer quality;
	// 屏幕视方向
	private int mRotationDegree;
	private SurfaceHolder mHolder;
	private File pictureFile;
	private String path;

	/**
	 * Frame rate in frames per second, picked in setCameraParameter; it stays 0 when no range
	 * qualifies, and setConfig then leaves the recorder's rate unset.
	 */
	private int mFps;
	// 用来记录是否真的在录制 不能用MediaRecorder来判断
	private RecorderStatus mStatus = RecorderStatus.RELEASED;

	// 需要使用MediaRecord录制
	private MediaRecorder mMediaRecorder;

	private String TAG = "CameraPreview:";

	/**
	 * 相机设备出现错误的时候的回调
	 */
	private Camera.ErrorCallback mErrorCallback = new Camera.ErrorCallback() {
		@Override
		public void onError(int error, Camera camera) {
			Log.e(TAG, "onError: got camera error callback: " + error);
			// Only the media-server-died error ends the process; any other error code is just
			// logged.
			if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
				// 如果是服务器挂了，就杀死本进程
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	};

	// MediaReord的错误回调callback
	private MediaRecorder.OnErrorListener onErrorListener = new MediaRecorder.OnErrorListener() {

		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			// 为了避免某些系統出现未知错误 崩溃 用try-catch
			try {
				// The recorder is reset but mStatus is left as it is, so a later
				// releaseMediaRecorder still releases it.
				if (mMediaRecorder != null) {
					mMediaRecorder.reset();
				}
			} catch (Exception e) {
			}

		}
	};

	public CameraPreview(Context context) {
		super(context);
		mContext = context;
	}

	public CameraPreview(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
	}

	public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * 设置使用的摄像头ID
	 *
	 * @param cameraid
	 */
	public void setCamera(int cameraid) {
		// Camera.open throws a RuntimeException if the id is invalid or the camera is in use, and
		// nothing here catches it; parameters are applied before any preview starts.
		this.mCameraid = cameraid;
		//获取相机实例
		this.mCamera = Camera.open(cameraid);

		Log.e(TAG, "成功打开相机，相机ID为：" + cameraid);

		this.mCamera.setErrorCallback(mErrorCallback);

		//相机参数
		setCameraParameter(this.mCamera);

		FileUtil.init(mContext);
		// 获取屏幕旋转方向
		mRotationDegree = CameraUtil.getCameraDisplayOrientation(getContext(), cameraid);
		// 创建view的Holder
		mHolder = getHolder();
		mHolder.addCallback(this);
		// 必须设置 不然在surfaceCreate中调用SurfaceView.setDisplayOrientation()
		// 无效
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * 检测设备是否拥有摄像设备，可在开始录制、拍照之前调用
	 *
	 * @return
	 */

	private boolean checkCameraHardware() {
		if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			// 该设备具有照相功能
			return true;
		} else {
			// 该设备没有照相功能
			return false;

		}
	}

	/**
	 * 开始预览
	 */
	public void startPreview() {

		mCamera.startPreview();
		Log.d(TAG, "相机预览开始");


	}

	/**
	 * 设置相机预览
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			// The camera is null here after surfaceDestroyed, so the stored id is reopened; this
			// is how switchCamera and stopRecord get a fresh camera.
			if (mCamera == null) {
				setCamera(mCameraid);
			}
			//在部分机型上surfaceCrearted之后设置方向会无效
			mCamera.setDisplayOrientation(mRotationDegree);
			//推送显示
			mCamera.setPreviewDisplay(holder);
			//开始预览
			mCamera.startPreview();
		} catch (IOException e) {
			Log.d(TAG, "Error setting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 必须动态创建Surface
		if (mHolder.getSurface() == null) {
			// preview surface does not exist

			return;
		}

		// 在改变surface前，必须停止预览

		try {
			mCamera.stopPreview();
		} catch (Exception e) {
			// ignore: tried to stop a non-existent preview
		}

		try {
			mCamera.setPreviewDisplay(mHolder);
			// holder: the surface to use for live preview 预览必须
			mCamera.setDisplayOrientation(mRotationDegree);
			mCamera.startPreview();

		} catch (Exception e) {
			Log.d(TAG, "Error starting camera preview: " + e.getMessage());
		}
	}

	/**
	 * 设置帧率、对焦模式和图片尺寸
	 *
	 * @param camera
     */
	private void setCameraParameter(Camera camera) {
		if (camera == null) {
			return;
		}
		Camera.Parameters params = camera.getParameters();
		List<int[]> fpsRange = params.getSupportedPreviewFpsRange();

		// Takes the first listed range whose minimum exceeds 20 fps, with ranges in thousandths of
		// a frame per second: for [15000,30000] then [24000,30000] this gives 24.
		for (int[] range : fpsRange) {
			if (range[0] / 1000 > 20) {
				mFps = range[0] / 1000;
				break;
			}
		}

		List<String> focusModes = params.getSupportedFocusModes();

		for (int i = 0; i < focusModes.size(); i++) {
			Log.i(TAG, focusModes.get(i));
		}

		// Auto focus wins over continuous-picture; if neither is offered, the first supported mode
		// is used.
		if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			Log.i(TAG, "video mode");
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			Log.i(TAG, "picture mode");
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		} else {
			params.setFocusMode(focusModes.get(0));
		}

		List<Camera.Size> pictures = params.getSupportedPictureSizes();
		// The first size in the device's list is used, whatever its dimensions.
		Camera.Size picSize = pictures.get(0);
		params.setPictureSize(picSize.width, picSize.height);

		params.setRecordingHint(true);
		camera.setParameters(params);

	}

	/**
	 * 拍摄照片
	 */

	public String takePhoto(Integer quality) {
		this.quality = quality;
		// The path is returned at once, while the JPEG is written later in the picture callback,
		// so the file may not exist yet when the caller reads the path.
		pictureFile = FileUtil.newJpgFile();
		mCamera.takePicture(null,null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				Bitmap bitmap;
				bitmap = BitmapFactory.decodeByteArray(data,0,data.length);
				Matrix matrix = new Matrix();
				// Turns the picture upright around the centre.
				matrix.setRotate(outputRotation(),bitmap.getWidth()/2.0F,bitmap.getHeight()/2.0F);
				bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, CameraPreview.this.quality, stream);
				if (pictureFile.exists()) {
					pictureFile.delete();
				}
				try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
					fos.write(stream.toByteArray());
				} catch (Exception e) {
				}
			}
		});
		return pictureFile.getAbsolutePath();
	}

	/**
	 * 重新拍摄
	 */
	public void restart() {
		// takePicture stops the preview, so this restarts it for the next shot.
		mCamera.startPreview();
	}

	/**
	 * 切换摄像头
	 */
	public void switchCamera() {
		//切换前后摄像头
		// Toggles between ids 0 and 1; any other stored id becomes 0 only if it was 1, otherwise
		// 1.
		mCameraid = mCameraid == 1 ? 0 : 1;
		// The old camera and any recorder are released before surfaceCreated opens the new id
		// through setCamera.
		surfaceDestroyed(mHolder);
		surfaceCreated(mHolder);

	}

	/**
	 * 释放相机
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The null check makes a second call do nothing once the camera is released.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			//释放视频资源
			releaseMediaRecorder();
			Log.d(TAG, "相机释放");
		}
	}

	/**
	 * 开始录制或停止录制
	 */
	public String control() throws IOException {

        /*如果正在录制则停止并释放资源,也可根据MediaRecorder是否为null判断*/
		if (mStatus == RecorderStatus.RECORDING) {
			// This locks and releases the camera and recorder, then reopens the camera and restarts
			// the preview.
			stopRecord();
		} else {
            /*初始化并开始录制,变更状态*/
			startRecord();
		}

		// Only initMediaRecorder sets path, and only when a recording starts, so starting returns
		// the new mp4 path once and clears it, and stopping returns null.
		if (path != null) {
			String temp = path;
			path = null;
			return temp;
		} else {
			return null;
		}

	}

	/**
	 * 开始录制
	 */
	private void startRecord() throws IOException {
		// The camera must be unlocked for MediaRecorder to use it; the catch locks it again so the
		// preview keeps working after a failed start.
		mCamera.unlock();
		try {
			initMediaRecorder();
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (IOException | RuntimeException e) {
			// A recorder that fails to start is released, and the camera locked again for the preview.
			releaseMediaRecorder();
			mCamera.lock();
			throw e;
		}
		// Set only after start succeeds, so after a failed start the next control call takes its
		// start branch again.
		mStatus = RecorderStatus.RECORDING;
	}

	/**
	 * 停止录制，重置相机
	 */
	private void stopRecord() {
		mCamera.lock();
		surfaceDestroyed(mHolder);
		// Reopens the camera with the same id and restarts the preview, as switchCamera does.
		surfaceCreated(mHolder);

	}

	/**
	 * 释放MediaRecorder
	 */
	private void releaseMediaRecorder() {
		if (mMediaRecorder != null) {
			if (mStatus == RecorderStatus.RELEASED) {
				return;
			}
			mMediaRecorder.setOnErrorListener(null);
			mMediaRecorder.setPreviewDisplay(null);
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;

			mStatus = RecorderStatus.RELEASED;
		}

	}

	private void initMediaRecorder() {

		// After a release a new MediaRecorder is made; otherwise the existing one is reset to its
		// idle state and reused.
		if (mStatus == RecorderStatus.RELEASED) {
			mMediaRecorder = new MediaRecorder();
			mStatus = RecorderStatus.INITIALIZED;
		} else {
			mMediaRecorder.reset();
		}

		// MediaRecorder needs this call order: camera, then sources, then format and encoders in
		// setConfig, then the output file, all before prepare.
		mMediaRecorder.setCamera(mCamera);

		// Written into the video as a rotation hint, so playback shows it upright.
		mMediaRecorder.setOrientationHint(outputRotation());
		mMediaRecorder.setOnErrorListener(onErrorListener);
		// 这两项需要放在setOutputFormat之前 如果将音频源设置为VideoSource.DEFAULT
		// 视频源也必须设置为VideoSource.DEFAULT

		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		// 设置录制视频输出的相关参数
		setConfig();

		// Each recording gets a new file from FileUtil; control hands this path back to the
		// caller.
		path = FileUtil.newMp4File().getAbsolutePath();
		// 设置录制输出文件路径
		mMediaRecorder.setOutputFile(path);
	}

	/**
	 * The turn that makes a photo or video upright: the preview's display orientation for the back
	 * camera, and its inverse for the front camera, whose preview is mirrored.
	 */
	private int outputRotation() {
		return mCameraid == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - mRotationDegree) % 360 : mRotationDegree;
	}

	/**
	 * 设置录制视频输出的相关参数
	 */
	private void setConfig() {

		// 从相机采集视频 输出格式无所谓(设置DEFAULT),编码格式必须正确

		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);

		// Encoders may only be set after setOutputFormat.
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

		//单声道
		mMediaRecorder.setAudioChannels(1);
		// 时长和文件大小控制
		mMediaRecorder.setMaxDuration(60 * 1000);
		// Limits are 60 000 ms and 60 × 1024 × 1024 = 62 914 560 bytes.
		mMediaRecorder.setMaxFileSize(60 * 1024 * 1024);
		// 音频编码比特率
		mMediaRecorder.setAudioEncodingBitRate(22050);

		// 我们人眼能识别的帧率一般约为15帧/秒，若每秒低于15帧，视屏画面会有卡顿快的感觉
		if (mFps > 0) {
			mMediaRecorder.setVideoFrameRate(mFps);
		}

		// 视频编码比特率

		mMediaRecorder.setVideoEncodingBitRate(4096000);

		// 为程序中获得的此相机对象配置设置视频大小

		mMediaRecorder.setVideoSize(1280, 720);
	}

	/**
	 * 触摸对焦
	 */
	public void focusView(MotionEvent event) {

		int focusSize = 100;// 对焦框大小

		// 归一化为-1000~1000
		int centerX = (int) (event.getX() / getWidth() * 2000) - 1000;
		int centerY = (int) (event.getY() / getHeight() * 2000) - 1000;

		Rect rect = new Rect();
		// A tap in the middle of a 1080-wide view gives centerX 0 and a box from -100 to 100. A
		// tap at x 0 gives -1000, so left clamps to -1000 and right is -900, which keeps the box
		// inside the -1000..1000 camera area range.
		rect.left = Math.max(centerX - focusSize, -1000);
		rect.top = Math.max(centerY - focusSize, -1000);
		rect.right = Math.min(centerX + focusSize, 1000);
		rect.bottom = Math.min(centerY + focusSize, 1000);

		// 1000 is the highest weight a camera area may have.
		Camera.Area area = new Camera.Area(rect, 1000);

		List<Camera.Area> meterAreas = new ArrayList<Camera.Area>();
		List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();

		Camera.Parameters parameters = mCamera.getParameters();
		// 最大測光區域
		int maxRegionsNumber = parameters.getMaxNumMeteringAreas();

		// Areas are set only when the camera supports metering areas; otherwise both lists stay
		// empty.
		if (maxRegionsNumber > 0) {
			// 测光区域和对焦区域都使用点击位置

			meterAreas.add(area);
			focusAreas.add(area);
		}
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		parameters.setFocusAreas(focusAreas);
		parameters.setMeteringAreas(meterAreas);

		// Exceptions, for example from a camera that has been released, are ignored.
		try {
			// cancelAutoFocus如果没有取消继续点击可能一会才对焦
			mCamera.cancelAutoFocus();
			mCamera.setParameters(parameters);
			mCamera.autoFocus(mAutoFocusCallback);

		} catch (Exception e) {
			// has released
		}

	}

	/**
	 * 自动聚焦回调
	 */
	private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (success) {
				Log.i(TAG, "聚焦成功");
			} else {
				Log.i(TAG, "聚焦失败");
			}

		}
	};

}
