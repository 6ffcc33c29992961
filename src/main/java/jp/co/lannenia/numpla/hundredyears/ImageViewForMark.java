/*
 * An ImageView that shows one of two bitmaps supplied at construction, or none, and records which
 * one in bmpState so that isHatena and isLock can report it.
 */
package jp.co.lannenia.numpla.hundredyears;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageViewForMark extends ImageView {

	private final int BMP_STATE_NONE = 0;
	private final int BMP_STATE_HATENA = 1;
	private final int BMP_STATE_LOCK = 2;

	private Bitmap hatenaBmp;

	private Bitmap lockBmp;

	/**
	 * Kept in step only by the three setImageBitmap* methods here; calling the inherited
	 * setImageBitmap directly leaves it unchanged.
	 */
	private int bmpState = BMP_STATE_NONE;


	public ImageViewForMark(Context context, Bitmap hatenaBmp, Bitmap lockBmp) {
		super(context);
		this.hatenaBmp = hatenaBmp;
		this.lockBmp = lockBmp;
	}


	public void setImageBitmapHatena() {
		this.setImageBitmap(this.hatenaBmp);
		this.bmpState = this.BMP_STATE_HATENA;
	}

	public boolean isHatena() {
		return this.bmpState == this.BMP_STATE_HATENA;
	}

	public void setImageBitmapLock() {
		this.setImageBitmap(this.lockBmp);
		this.bmpState = this.BMP_STATE_LOCK;
	}

	public boolean isLock() {
		return this.bmpState == this.BMP_STATE_LOCK;
	}

	public void setImageBitmapNull() {
		this.setImageBitmap(null);
		this.bmpState = this.BMP_STATE_NONE;
	}
}
