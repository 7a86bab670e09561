/*
 * Decodes a small two-frame GIF with GIFFrameManager and reads its pixels back, checking the size,
 * the colours, and that a later frame is drawn over the one before it.
 */
package com.alvoria.trueorfalse.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class GIFDecoderTest {

	// A 10x7 GIF89a with a 4-colour table (red, blue, green, white = transparent): frame 1 all red;
	// frame 2, with its own colour table, transparent but for 4 blue pixels at (0..3, 2).
	private static final String GIF = "4749463839610a000700810000ff00000000ff00ff00ffffff21f904050a0003002c000000000a"
			+ "0007000008100001081c48b0a0c18308132a5c4830200021f904050a0003002c000000000a00070081ff00000000ff00ff00"
			+ "ffffff08140007081c48b060c1000803185cc8b0a143830101003b";

	@Test
	public void framesDecodeAsCompositedPictures() {
		// Each pair of hex digits is one byte; the cast keeps values over 127 as negative bytes
		// with the same bits.
		byte[] gif = new byte[GIF.length() / 2];
		for (int i = 0; i < gif.length; i++) {
			gif[i] = (byte) Integer.parseInt(GIF.substring(2 * i, 2 * i + 2), 16);
		}
		GIFFrameManager frames = GIFFrameManager.CreateGifImage(gif);
		assertEquals(2, frames.size());
		assertEquals(10, frames.getImage().getWidth());
		assertEquals(7, frames.getImage().getHeight());
		assertEquals(Color.RED, frames.getImage().getPixel(2, 2));
		frames.nextFrame();
		// the second frame lies over the first: blue where it draws, red where it is transparent
		assertEquals(Color.BLUE, frames.getImage().getPixel(2, 2));
		// (5, 2) lies past the four drawn pixels and (2, 3) is on the next row, so both keep frame
		// 1's red.
		assertEquals(Color.RED, frames.getImage().getPixel(5, 2));
		assertEquals(Color.RED, frames.getImage().getPixel(2, 3));
		// One more step from the second of two frames gives a picture that is red at (2, 2) again,
		// as in frame 1.
		frames.nextFrame();
		assertEquals(Color.RED, frames.getImage().getPixel(2, 2));
	}
}
