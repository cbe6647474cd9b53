/*
 * Stand-in for the Umeng feedback SDK's NotificationType: how a new reply to the user's feedback
 * is announced. Only the constant the app passes exists.
 */
package com.umeng.fb;

public enum NotificationType {
	AlertDialog
}
