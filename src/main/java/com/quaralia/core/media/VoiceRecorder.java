package com.quaralia.core.media;

import android.media.MediaRecorder;
import android.text.TextUtils;

import com.quaralia.core.support.PathUtil;

import java.io.File;

/**
 * 录音（AMR），时长以秒计
 */
public class VoiceRecorder {

	/**
	 * There is one shared instance, so save dir, file name and duration limits persist across
	 * recordings.
	 */
	private static VoiceRecorder instance;

	private MediaRecorder recorder;
	private String saveDir;
	private String fileName;
	private int minDuration = 1;
	private int maxDuration = 120;
	private String outputPath;
	private long startTime;
	private int recordedSeconds;

	public static synchronized VoiceRecorder getInstance() {
		if (instance == null) {
			instance = new VoiceRecorder();
		}
		return instance;
	}

	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setMinDuration(int minDuration) {
		this.minDuration = minDuration;
	}

	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}

	public void startRecording() {
		// Discards any recorder still open without stopping it or deleting its file.
		release();
		String dir = TextUtils.isEmpty(saveDir) ? PathUtil.getStoragePath() + "audio" : saveDir;
		new File(dir).mkdirs();
		// The default name is the start time in milliseconds plus ".amr".
		String name = TextUtils.isEmpty(fileName) ? System.currentTimeMillis() + ".amr" : fileName;
		outputPath = new File(dir, name).getAbsolutePath();
		recordedSeconds = 0;
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// maxDuration is in seconds and MediaRecorder expects milliseconds, e.g. 120 becomes
			// 120000.
			recorder.setMaxDuration(maxDuration * 1000);
			recorder.setOutputFile(outputPath);
			recorder.prepare();
			recorder.start();
			// startTime is set only after start succeeds; on failure recorder is null and
			// stopRecording returns 0.
			startTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	/**
	 * 结束录音：1 正常结束；0 未在录音、出错或短于最短时长（文件删除）
	 */
	public int stopRecording() {
		if (recorder == null) {
			return 0;
		}
		// Counts whole seconds, truncated and capped at maxDuration, so 2.9 s counts as 2.
		int seconds = (int) Math.min((System.currentTimeMillis() - startTime) / 1000, maxDuration);
		boolean ok = true;
		try {
			// stop() throws when no valid audio was captured; that is treated as a failure.
			recorder.stop();
		} catch (RuntimeException e) {
			ok = false;
		}
		release();
		if (!ok || seconds < minDuration) {
			new File(outputPath).delete();
			return 0;
		}
		// Only a successful stop sets this; startRecording resets it to 0.
		recordedSeconds = seconds;
		return 1;
	}

	public void cancelRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// 未开始录制
			}
			release();
			new File(outputPath).delete();
		}
	}

	private void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	public String getOutputPath() {
		return outputPath;
	}

	public int getRecordedSeconds() {
		return recordedSeconds;
	}
}
