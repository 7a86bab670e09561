/*
 * Parses the whole GIF once in the constructor. It records each image descriptor with its colour
 * table and with the transparency and disposal of the extension before it, but leaves the pixel
 * data compressed. decodeImage draws frames in order onto one shared ARGB screen, applying the
 * previous frame's disposal first. Frames are never skipped, because each one builds on those
 * before it. Callers step with moreFrames, decodeImage and nextFrame, and may call nothing after
 * clear.
 */
package com.alvoria.trueorfalse.view;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;

/**
 * GIF 解码: reads a GIF87a/89a file and hands its frames out one by one, each a
 * separate bitmap of the whole logical screen with the frames before it composited in (transparency
 * and the disposal methods honoured).
 */
public class GIFDecoder {

	private static class Frame {
		int x, y, w, h;
		boolean interlace;
		int[] colors;
		int transparent = -1;
		int disposal;
		int dataPos;	// offset of the LZW minimum code size
	}

	private byte[] mData;
	private int mWidth, mHeight;
	private ArrayList<Frame> mFrames = new ArrayList<Frame>();
	private int[] mScreen;		// the composited picture after frame mDrawn
	private int[] mSaved;		// the picture to restore for disposal 3
	private int mDrawn = -1;
	private int mCurrent = 0;

	public GIFDecoder(byte[] gif) throws IOException {
		if (gif[0] != 'G' || gif[1] != 'I' || gif[2] != 'F') {
			throw new IOException("not a GIF");
		}
		mData = gif;
		mWidth = u16(6);
		mHeight = u16(8);
		int packed = gif[10] & 0xff;
		int pos = 13;
		int[] global = null;
		if ((packed & 0x80) != 0) {
			// The low three bits n give 2^(n+1) entries, so n = 7 gives 256 colours taking 768
			// bytes.
			global = colorTable(pos, 2 << (packed & 7));
			pos += 3 * (2 << (packed & 7));
		}
		int transparent = -1, disposal = 0;
		while (pos < gif.length) {
			int b = gif[pos++] & 0xff;
			if (b == 0x3B) {
				break;
			} else if (b == 0x21) {
				int label = gif[pos++] & 0xff;
				if (label == 0xF9) {
					// pos is at the block size byte, so the flags sit at pos+1 and the transparent
					// index at pos+4, after the two delay bytes.
					int flags = gif[pos + 1] & 0xff;
					disposal = (flags >> 2) & 7;
					transparent = (flags & 1) != 0 ? gif[pos + 4] & 0xff : -1;
				}
				pos = skipSubBlocks(pos);
			} else if (b == 0x2C) {
				Frame f = new Frame();
				f.x = u16(pos);
				f.y = u16(pos + 2);
				f.w = u16(pos + 4);
				f.h = u16(pos + 6);
				int fp = gif[pos + 8] & 0xff;
				pos += 9;
				f.interlace = (fp & 0x40) != 0;
				if ((fp & 0x80) != 0) {
					f.colors = colorTable(pos, 2 << (fp & 7));
					pos += 3 * (2 << (fp & 7));
				} else {
					f.colors = global;
				}
				f.transparent = transparent;
				f.disposal = disposal;
				f.dataPos = pos;
				pos = skipSubBlocks(pos + 1);
				mFrames.add(f);
				// The extension values apply to one image only, so the next image starts with no
				// transparency and disposal 0.
				transparent = -1;
				disposal = 0;
			} else {
				break;
			}
		}
		mScreen = new int[mWidth * mHeight];
	}

	public boolean moreFrames() {
		return mCurrent < mFrames.size();
	}

	public void nextFrame() {
		mCurrent++;
	}

	/**
	 * The current frame as a new bitmap; each call gives a bitmap of its own.
	 */
	public Bitmap decodeImage() {
		// mCurrent must be below the frame count, because drawing past the last frame throws.
		while (mDrawn < mCurrent) {
			drawFrame(mDrawn + 1);
		}
		return Bitmap.createBitmap(mScreen, mWidth, mHeight, Bitmap.Config.ARGB_8888);
	}

	public void clear() {
		mData = null;
		mFrames = null;
		mScreen = null;
		mSaved = null;
	}

	private void drawFrame(int index) {
		if (index > 0) {
			Frame prev = mFrames.get(index - 1);
			// Disposal 2 clears the old frame's rectangle to fully transparent 0; disposal 3
			// restores the screen saved before that frame was drawn.
			if (prev.disposal == 2) {
				for (int y = prev.y; y < Math.min(prev.y + prev.h, mHeight); y++) {
					for (int x = prev.x; x < Math.min(prev.x + prev.w, mWidth); x++) {
						mScreen[y * mWidth + x] = 0;
					}
				}
			} else if (prev.disposal == 3) {
				System.arraycopy(mSaved, 0, mScreen, 0, mScreen.length);
			}
		}
		Frame f = mFrames.get(index);
		if (f.disposal == 3) {
			// Saved before drawing, so the next frame can restore the picture as it was without
			// this frame.
			mSaved = mScreen.clone();
		}
		byte[] pixels = decodeLzw(f);
		int pass = 0, step = f.interlace ? 8 : 1, line = 0;
		for (int row = 0; row < f.h; row++) {
			int y = f.y + line;
			if (y < mHeight) {
				for (int col = 0; col < f.w; col++) {
					int x = f.x + col;
					int idx = pixels[row * f.w + col] & 0xff;
					if (x < mWidth && idx != f.transparent) {
						mScreen[y * mWidth + x] = f.colors[idx];
					}
				}
			}
			line += step;
			// interlaced rows come as rows 0,8,16..; 4,12..; 2,6..; 1,3..
			while (f.interlace && line >= f.h && pass < 3) {
				pass++;
				line = pass == 1 ? 4 : (pass == 2 ? 2 : 1);
				step = pass == 1 ? 8 : (pass == 2 ? 4 : 2);
			}
		}
		mDrawn = index;
	}

	private byte[] decodeLzw(Frame f) {
		int count = f.w * f.h;
		byte[] pixels = new byte[count];
		int minSize = mData[f.dataPos] & 0xff;
		byte[] block = subBlocks(f.dataPos + 1);
		// Example: minimum size 2 gives clear code 4, end code 5, first free entry 6 and 3-bit
		// codes.
		int clear = 1 << minSize;
		int end = clear + 1;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int c = 0; c < clear; c++) {
			suffix[c] = (byte) c;
		}
		int size = minSize + 1, available = clear + 2, old = -1, top = 0, n = 0;
		int datum = 0, bits = 0, bi = 0;
		byte first = 0;
		while (n < count) {
			// Codes are packed least significant bit first. Bytes are pulled in until a whole code
			// is available, and running out of data ends decoding with the remaining pixels left
			// at 0.
			while (bits < size && bi < block.length) {
				datum |= (block[bi++] & 0xff) << bits;
				bits += 8;
			}
			if (bits < size) {
				break;
			}
			int code = datum & ((1 << size) - 1);
			datum >>>= size;
			bits -= size;
			if (code == clear) {
				size = minSize + 1;
				available = clear + 2;
				old = -1;
				continue;
			}
			// A code above the next free entry has no string yet, so decoding stops there, as it
			// does at the end code.
			if (code == end || code > available) {
				break;
			}
			if (old == -1) {
				pixels[n++] = suffix[code];
				old = code;
				first = suffix[code];
				continue;
			}
			int in = code;
			// When the code is the entry about to be made, its string is the previous string plus
			// that string's first byte.
			if (code == available) {
				stack[top++] = first;
				code = old;
			}
			while (code > end) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code];
			stack[top++] = first;
			if (available < 4096) {
				prefix[available] = (short) old;
				suffix[available] = first;
				available++;
				// The code width grows when the table fills its current range, capped at 12 bits;
				// with 3-bit codes, reaching entry 8 moves reading to 4 bits.
				if (available == (1 << size) && size < 12) {
					size++;
				}
			}
			old = in;
			// The stack holds the string reversed, so popping writes it in order; pixels beyond
			// the frame size are dropped.
			while (top > 0 && n < count) {
				pixels[n++] = stack[--top];
			}
			top = 0;
		}
		return pixels;
	}

	private int u16(int pos) {
		return (mData[pos] & 0xff) | ((mData[pos + 1] & 0xff) << 8);
	}

	private int[] colorTable(int pos, int size) {
		int[] colors = new int[size];
		for (int i = 0; i < size; i++) {
			int p = pos + 3 * i;
			colors[i] = 0xff000000 | ((mData[p] & 0xff) << 16) | ((mData[p + 1] & 0xff) << 8) | (mData[p + 2] & 0xff);
		}
		return colors;
	}

	private int skipSubBlocks(int pos) {
		int len;
		while ((len = mData[pos++] & 0xff) != 0) {
			pos += len;
		}
		return pos;
	}

	private byte[] subBlocks(int pos) {
		int total = 0, p = pos, len;
		while ((len = mData[p] & 0xff) != 0) {
			total += len;
			p += len + 1;
		}
		byte[] out = new byte[total];
		int o = 0;
		while ((len = mData[pos] & 0xff) != 0) {
			System.arraycopy(mData, pos + 1, out, o, len);
			o += len;
			pos += len + 1;
		}
		return out;
	}
}
