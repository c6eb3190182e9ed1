/*
 * Runs ZipExtractor.doUnzip on its own thread, using state unzipFile stored.
 */
package com.pelbeza.android.util;

final class UnzipThread extends Thread{

	@Override
	public void run() {
		ZipExtractor.doUnzip();
	}
}
