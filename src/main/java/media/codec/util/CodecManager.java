/*
 * Collects the device's encoders that accept a given MIME type, each paired with the subset of its
 * color formats found in SUPPORTED_COLOR_FORMATS. findEncoders walks MediaCodecList, builds
 * CodecEntry records and stores them in the shared static cachedCodecs, which later calls return
 * directly. The method is synchronized, so only one scan can fill that cache at a time.
 */
package media.codec.util;

import android.annotation.SuppressLint;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@SuppressLint("InlinedApi")
public class CodecManager
{
	public static final String TAG = "CodecManager";
	public static final int[] SUPPORTED_COLOR_FORMATS =
	{
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar,
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar,
			MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar
	};

	/**
	 * Null until the first findEncoders call and never cleared afterwards, so every later call
	 * gets that first result whatever mime it passes.
	 */
	public static CodecEntry[] cachedCodecs = null;

	@SuppressLint("NewApi")
	public static synchronized CodecEntry[] findEncoders(String mime)
	{
		if(cachedCodecs != null)
			return cachedCodecs;
		
		ArrayList<CodecEntry> list = new ArrayList<CodecEntry>();
		// Walks indices from last to first, so entries end up in reverse MediaCodecList order.
		for(int i = MediaCodecList.getCodecCount()-1; i >= 0; i--)
		{
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if(!info.isEncoder())
				continue;
			
			String[] types = info.getSupportedTypes();
			for(int j = 0; j < types.length; j++)
			{
				if(types[j].equalsIgnoreCase(mime))
				{
					String name = info.getName();
					try
					{
						MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mime);
						// The set drops repeated formats, and its array order follows the set
						// rather than the codec's own list.
						Set<Integer> colors = new HashSet<Integer>();
						
						for(int k = 0; k < capabilities.colorFormats.length; k++)
						{
							int color = capabilities.colorFormats[k];
							for(int l = 0; l < SUPPORTED_COLOR_FORMATS.length; l++)
								if(color == SUPPORTED_COLOR_FORMATS[l])
								{
									colors.add(color);
									break;
								}
						}

						list.add(new CodecEntry(name, colors.toArray(new Integer[colors.size()])));
					}
					catch(Exception ex)
					{
						// A codec whose capabilities cannot be read is logged and left out of the
						// list.
						Log.wtf(TAG, ex);
					}
				}
			}
		}

		cachedCodecs = list.toArray(new CodecEntry[list.size()]);
		if(cachedCodecs.length == 0)
		{
			// No encoder found: fall back to a single placeholder entry.
			cachedCodecs = new CodecEntry[]{ new CodecEntry(null, new Integer[]{ 0 }) };
		}

		return cachedCodecs;
	}

	public static class CodecEntry
	{
		public String name;
		public Integer[] colorFormats;

		public CodecEntry(String name, Integer[] colorFormats)
		{
			this.name = name;
			this.colorFormats = colorFormats;
		}
	}
}
