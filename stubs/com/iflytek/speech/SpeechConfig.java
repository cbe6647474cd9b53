/*
 * Stand-in for the iFlytek speech SDK's SpeechConfig: only the sample-rate setting the app uses.
 */
package com.iflytek.speech;

public class SpeechConfig {

	public enum RATE {
		rate16k
	}
}
