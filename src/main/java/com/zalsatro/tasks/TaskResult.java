/*
 * Outcome codes that the task classes return from execute and switch on in onAfter.
 */
package com.zalsatro.tasks;

public enum TaskResult {
	NETWORK_ERROR, SUCCESS, FAILURE
}
