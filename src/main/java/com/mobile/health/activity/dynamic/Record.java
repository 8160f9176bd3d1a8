/*
 * Records microphone audio into one fixed file on external storage, deleting any earlier recording
 * each time start runs. start, stop and onDestroy share mediaRecorder and isRecording; stop and
 * onDestroy act only while isRecording is true, so calling them without a successful start does
 * nothing.
 */
package com.mobile.health.activity.dynamic;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class Record {
	private String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/mediarecorder.amr";// 文件存储路径
	private boolean isRecording;// 是否正在录音
	private MediaRecorder mediaRecorder;// 录音的MediaRecorder的变量

	private Context con;

	public Record(Context context) {
		con = context;
	}

	/**
	 * 开始录音
	 */
	public void start() {
		try {
			File file = new File(mFileName);
			if (file.exists()) {
				file.delete();
			}
			// A new recorder is made for each start; MediaRecorder requires the source, then the
			// output format, then the encoder and output file, all before prepare.
			mediaRecorder = new MediaRecorder();
			/* 设置音频录入源 */
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置录制的音频输出格式
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			// 设置音频的编码格式
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			// 设置录入文件保存地址
			mediaRecorder.setOutputFile(file.getAbsolutePath());
			// 设置录入中的错误监听
			mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					// A recorder in error cannot be stopped; reset it instead
					mediaRecorder.reset();
					// 释放资源
					mediaRecorder.release();
					mediaRecorder = null;
					// 修改录制状态
					isRecording = false;
					Toast.makeText(con, "录音发生错误", Toast.LENGTH_SHORT).show();
				}
			});
			// 开始录音呀
			mediaRecorder.prepare();
			mediaRecorder.start();
			// Set only after start succeeds, so a thrown exception leaves it false and stop does
			// nothing.
			isRecording = true;
			Toast.makeText(con, "开始录音", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 结束录音
	 */
	public void stop() {
		if (isRecording) {
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
			isRecording = false;
			Toast.makeText(con, "录音结束", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Releases like stop but without the toast or the isRecording reset.
	 */
	protected void onDestroy() {
		if (isRecording) {
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}
}
