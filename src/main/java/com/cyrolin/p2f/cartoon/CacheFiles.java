package com.cyrolin.p2f.cartoon;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the P2F player: data kept under a name in the app's cache folder "p2f", or any file
 * given by its absolute path.
 */
public final class CacheFiles
{
	private CacheFiles()
	{
	}

	public static File file(Context context, String name)
	{
		File file = new File(name);
		return file.isAbsolute() ? file : new File(new File(context.getCacheDir(), "p2f"), name);
	}

	public static byte[] read(Context context, String name) throws IOException
	{
		File file = file(context, name);
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try
		{
			in.readFully(data);
		}
		finally
		{
			in.close();
		}
		return data;
	}

	public static void write(Context context, String name, byte[] data) throws IOException
	{
		File file = file(context, name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try
		{
			out.write(data);
		}
		finally
		{
			out.close();
		}
	}
}
