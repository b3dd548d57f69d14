package com.weldebex.android.casualgame.blowmeter;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.Log;

/**
 * 블로우 미터
 * 
 */
public class BlowMeter {

	/**
	 * Used as the log tag for this class.
	 */
	public static final String TAG = BlowMeter.class.getSimpleName();

	private boolean DEBUG = false;

	/**
	 * Weight kept from the previous smoothed RMS on each update. 0.9 means a new frame contributes
	 * only 10%.
	 */
	public static final double SENSITIVITY = 0.9;

	// 최대 값
	public static final long MAX_VALUE = 100;
	// 최소 값
	public static final long MIN_VALUE = 0;
	// 최대 변환 값
	private static final long MAX_CHANGE = 200;
	// 최대 데시벨 값
	private static final long MAX_DECIBEL = 160;
	// 데시벨 - 변환 값 최대화 분할 단위
	private static final long DIVIDE_UNIT_TO_CHANGE = 1;
	// 데시벨 - 측정 값 최소화 분할 단위
	private static final long DIVIDE_UNIT_TO_VALUE = 2;

	/**
	 * Set once in the constructor and read by the recording task when it creates the AudioRecord.
	 */
	private int mAudioSource = 0;

	private int mChannelConfig = 0;

	private int mAudioFormat = 0;

	private int mSampleRate = 0;

	/**
	 * Running total of samples read since the recording task started. Nothing here reads it back.
	 */
	private int mTotalSamples = 0;

	private double mAlpha = 0;

	private double mRmsSmoothed = 0;

	private BlowDetecter mDetecter;

	private OnBlowMeterListener mListener;

	private AudioRecord mRecord;

	/**
	 * Shared between start/stop on the caller's thread and the background loop. Setting it to
	 * false is what ends the recording loop.
	 */
	private volatile boolean isRunning = false;

	public BlowMeter(OnBlowMeterListener listener) {

		mAudioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION; // VOIP 용 음성 입력
		mChannelConfig = AudioFormat.CHANNEL_IN_MONO; // Mono 채널
		mAudioFormat = AudioFormat.ENCODING_PCM_16BIT; // sample
		mTotalSamples = 0;
		mSampleRate = 8000; // 제일 일정한 sample rate
		mAlpha = SENSITIVITY;
		isRunning = false;

		mListener = listener;

	}

	/**
	 * True between start() and stop(). stop() clears the task reference.
	 */
	public boolean isAlive() {
		return mDetecter != null;
	}

	/**
	 * Calling start() again while running does nothing, so only one recording task exists at a
	 * time.
	 */
	public void start() {

		if (!isRunning) {

			isRunning = true;
			mDetecter = new BlowDetecter();
			mDetecter.execute();

		}

	}

	/**
	 * Clearing isRunning lets the read loop exit and stop the recorder. cancel(true) also
	 * interrupts the task.
	 */
	public void stop() {

		if (isRunning) {

			isRunning = false;
			if (mDetecter != null) {
				mDetecter.cancel(true);
				mDetecter = null;
			}

		}

	}

	/**
	 * 측정된 데시벨을 반환
	 */
	public int getNoiseDecibel(short[] audio) {

		// 소리의 크기 측정
		double rms = 0.0; // rms(결과 값, magnitude)값 초기화

		for (int i = 0; i < audio.length; i++) {

			// 자승 공식
			rms += audio[i] * audio[i];

		}
		// RMS of the frame: the square root of the mean of the squared 16-bit samples.
		rms = Math.sqrt(rms / audio.length); // rms 계산 평균

		// 이전 값과 지수 평활
		mRmsSmoothed = (mRmsSmoothed * mAlpha) + (1 - mAlpha) * rms;

		// 결과 값
		int decibel = (int) (mRmsSmoothed / MAX_VALUE * DIVIDE_UNIT_TO_CHANGE);

		// Clamps to 0..200 before halving, so the result is always 0..100, matching
		// MIN_VALUE..MAX_VALUE.
		if (decibel < MIN_VALUE) {
			decibel = (int) MIN_VALUE;
		} else if (decibel > MAX_VALUE * 2) {
			decibel = (int) MAX_VALUE * 2;
		}

		// Example: a smoothed RMS of 5000 gives 5000 / 100 = 50, and 50 / 2 = 25.
		return decibel / (int) DIVIDE_UNIT_TO_VALUE;
	}

	/**
	 * 버퍼 사이즈 설정
	 */
	private int getBufferSize(int rate, int channel, int format) {

		// 최소 버퍼 크기, sample rate 보다 작으면 sample rate 로
		int min = AudioRecord.getMinBufferSize(rate, channel, format);
		// Guarantees a buffer of at least `rate` bytes. At 8000 Hz with 16-bit mono that is half a
		// second of audio.
		if (min < rate)
			min = rate;
		return min;
	}

	/**
	 * 블로우 감지
	 * 
	 */
	private class BlowDetecter extends AsyncTask<Void, Void, Void> {

		long mPreTime = 0;

		@Override
		protected Void doInBackground(Void... params) {

			// 8000 / 50 = 160 samples per read, which is 20 ms of mono audio.
			short[] buffer = new short[mSampleRate / 50]; // 20ms 분량의 샘플
			int bufferSize = getBufferSize(mSampleRate, mChannelConfig, mAudioFormat);

			try {

				// Sampling 할 녹음기 선언하기
				mRecord = new AudioRecord(mAudioSource, mSampleRate, mChannelConfig, mAudioFormat, bufferSize);

				mRecord.startRecording();

				// Runs until stop() clears isRunning. Each iteration is one blocking read of up to
				// 160 samples.
				while (isRunning) {

					int numberRead = mRecord.read(buffer, 0, buffer.length);
					mTotalSamples += numberRead;

					// 측정하기
					int decibel = getNoiseDecibel(buffer);

					// 결과 보내기
					mListener.onNoiseDecibel(decibel);

				}

				mRecord.stop();

			} catch (Exception e) {
				Log.e(TAG, "Exception!");
				e.printStackTrace();
				// The loop is over, so a later start() may try again.
				isRunning = false;
			} finally {
				// Runs on both normal exit and exception, so the microphone is released and a later
				// task always creates a fresh recorder.
				if (mRecord != null) mRecord.release();
				mRecord = null;
			}

			return null;
		}

	}
}
