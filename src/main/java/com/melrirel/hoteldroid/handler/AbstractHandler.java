/*
 * Forwards every message it receives to the MessageMonitor passed to the constructor, then lets
 * the base Handler process it too.
 */
package com.melrirel.hoteldroid.handler;

import android.os.Handler;
import android.os.Message;

/**
 * 把收到的消息转交给 MessageMonitor 处理的 Handler
 */
public class AbstractHandler extends Handler {

	private MessageMonitor monitor;

	/**
	 * 消息处理接口
	 */
	public interface MessageMonitor {
		public void doMessage(Message message);
	}

	public AbstractHandler(MessageMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void handleMessage(Message msg) {
		monitor.doMessage(msg);
		super.handleMessage(msg);
	}
}
