/*
 * Single-method listener through which a caller receives integer progress.
 */
package com.galnerex.shakedancemodule.UpdateApkUtils;

public interface Callback {
	public void callback(int progress);
}
