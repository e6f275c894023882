/*
 * Copies a picture from a caller-given path into a fixed cache file and decodes that file back
 * into a bitmap. Both methods build the same File from the same directory and file name, so
 * whatever saveBackGround last wrote is what getBackground returns.
 */
package com.pelnevia.im.db;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.util.IOUtils;
import com.nzh.cmn.img.ByteFactory;
import com.nzh.cmn.img.FileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps a single chat background as bg.jpg in the ".pelnevia" cache directory. Each save overwrites
 * the previous image.
 */
public class ChatBg
{
    public static void saveBackGround(final String path)
    {
        final Bitmap bitmap = ByteFactory.getOriginalBitmap(path);
        final String dir = FileCache.getDirectory(".pelnevia");
        final File imagFile = new File(dir, "bg.jpg");
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(imagFile);
            out.flush();
            // Quality 100 is the top of JPEG's 0–100 scale. The flush just above runs on a freshly
            // opened stream, so it has nothing to push out.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing runs whether or not compression succeeded, and a failure while closing is
            // ignored.
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (final IOException e)
                {
                }
            }
        }
    }
    
    public static Bitmap getBackground()
    {
        final String dir = FileCache.getDirectory(".pelnevia");
        final File imagFile = new File(dir, "bg.jpg");
        Bitmap bmp = null;
        InputStream inputStream = null;
        try
        {
            // With no saved file, bmp stays null, so callers get null until a background has been
            // saved.
            if (imagFile.exists())
            {
                inputStream = new FileInputStream(imagFile);
                final BitmapFactory.Options opt = new BitmapFactory.Options();
                // RGB_565 stores each pixel in 2 bytes instead of ARGB_8888's 4, halving memory
                // and dropping alpha, which a JPEG does not carry anyway.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                bmp = BitmapFactory.decodeStream(inputStream, null, opt);
            }
        }
        catch (final OutOfMemoryError e)
        {
            // After an out-of-memory error, this only asks for collection and finalization. There
            // is no retry, so null is returned.
            System.gc();
            System.runFinalization();
        }
        catch (final Exception e)
        {
        }
        finally
        {
            // This runs even when the file was missing and no stream was opened.
            IOUtils.close(inputStream);
        }
        return bmp;
    }
}
