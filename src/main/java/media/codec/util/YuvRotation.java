/*
 * Rotates frames laid out as a full Y plane followed by half-height rows of interleaved two-byte
 * chroma pairs, 3*width*height/2 bytes in all, and dumps byte ranges to files. Each rotation has
 * an allocating form and an Into form that runs the same loops into a caller buffer of at least
 * that size; width and height should be even.
 */
package media.codec.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class YuvRotation
{
	public static void rotate90Into(byte[] src, byte[] out, int width, int height)
	{
		int k = 0;
		int size = width * height;
		int half = height >> 1;

		// Rotate the Y plane.
		int x, y;
		// Output is written column by column: for width 4 and height 2 the first bytes are src[3],
		// src[7], src[2], src[6], so the rightmost source column becomes the first output row.
		for(x = width-1; x >= 0; x--)
			for(y = 0; y < height; y++)
				out[k++] = src[y * width + x];

		// Rotate the interleaved U and V color component.
		int uvi;
		// x lands on the second byte of each pair, and reading uvi-1 then uvi keeps the pair's
		// byte order.
		for(x = width-1; x > 0; x -= 2)
			for(y = 0; y < half; y++)
			{
				uvi = size + y * width + x;
				out[k++] = src[uvi-1];
				out[k++] = src[uvi];
			}
	}

	public static byte[] rotate90(byte[] src, int width, int height)
	{
		byte[] out = new byte[3*width*height/2];
		int k = 0, size = width * height;

		int half = height >> 1;

		// Rotate the Y plane.
		int x, y;
		for(x = width - 1; x >= 0; x--)
			for(y = 0; y < height; y++)
				out[k++] = src[y * width + x];

		// Rotate the interleaved U and V color component.
		int uvi;
		for(x = width - 1; x > 0; x -= 2)
			for(y = 0; y < half; y++)
			{
				uvi = size + y * width + x;
				out[k++] = src[uvi - 1];
				out[k++] = src[uvi];
			}

		return out;
	}

	public static void rotate270Into(byte[] src, byte[] out, int width, int height)
	{
		int size = width * height;

		// Rotate the Y plane.
		int j = 0;
		for(int x = 0; x < width; x++)
			for(int y = height-1; y >= 0; y--)
				out[j++] = src[y * width + x];

		// Rotate the U and V color component.
		j = 3 * size / 2 - 1;
		for(int i = width - 1; i > 0; i -= 2)
			for(int x = 0; x < (height / 2); x++)
			{
				int y = x * width + size;
				out[j--] = src[y + i];
				out[j--] = src[y + i - 1];
			}
	}

	public static byte[] rotate270(byte[] src, int width, int height)
	{
		int size = width * height;

		byte[] out = new byte[3 * size / 2];

		// Rotate the Y plane.
		int j = 0;
		for(int x = 0; x < width; x++)
			for(int y = height-1; y >= 0; y--)
				out[j++] = src[y * width + x];

		// Rotate the U and V color component.
		j = 3 * size / 2 - 1;
		for(int i = width - 1; i > 0; i -= 2)
			for(int x = 0; x < (height / 2); x++)
			{
				int y = x * width + size;
				out[j--] = src[y + i];
				out[j--] = src[y + i - 1];
			}

		return out;
	}

	/**
	 * Errors are only printed, never thrown, and append chooses between adding to the file and
	 * replacing it.
	 */
	public static void writeFile(byte[] src, int offset, int length, String filePath, boolean append)
	{
		FileOutputStream fos = null;
		try
		{
			(fos = new FileOutputStream(filePath, append)).write(src, offset, length);
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(fos != null)
				try
				{
					fos.flush();
					fos.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
		}
	}
}
