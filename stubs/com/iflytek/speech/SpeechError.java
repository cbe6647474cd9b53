/*
 * Stand-in for the iFlytek speech SDK's SpeechError: why a recognition session ended without a
 * result.
 */
package com.iflytek.speech;

public class SpeechError {

	private String description;

	public SpeechError(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}
}
