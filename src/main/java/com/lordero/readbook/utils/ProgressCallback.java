/*
 * Callback contract for a task's start, its text progress, its completion or its failure.
 */
package com.lordero.readbook.utils;

public interface ProgressCallback {
	public void begin();
	public void progress(String progress);
	public void complete();
	public void failure(Exception e);
}
