/*
 * Builds chapter zips in a temporary folder and checks that Chapter.parseChapter turns only the
 * image entry into a page, with the image's size and a ZipImageModel target. It then loads that
 * entry through the stream model loader Glide gives for ZipImageModel and expects the exact bytes
 * written. Last, it compares fetcher ids across two chapters.
 */
package com.sina.app.comicreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.sina.app.comicreader.comic.messages.Chapter;
import com.sina.app.comicreader.comic.messages.ComicPage;
import com.sina.app.comicreader.glide.ZipImageModel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A downloaded chapter zip read as pages, and its entries loaded through the manifest's Glide module. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipPagesTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Encodes a blank RGB image of the given size as PNG with ImageIO, so the page size read back
     * is known.
     */
    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Each zip holds a directory entry, a text file and one PNG under pages/, so the parse must
     * skip the first two to give exactly one page.
     */
    private File zip(String name, byte[] image) throws Exception {
        File file = dir.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("pages/"));
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write("not a page".getBytes());
            out.putNextEntry(new ZipEntry("pages/001.png"));
            out.write(image);
        }
        return file;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void zipChapterGivesItsImagesAsPagesThatGlideLoads() throws Exception {
        byte[] image = png(20, 30);
        List<ComicPage> pages = Chapter.parseChapter(zip("ch1.zip", image), "ch1").getLocalSections();
        assertEquals(1, pages.size());
        ComicPage page = pages.get(0);
        // The page size of 20 by 30 is read from the PNG inside the zip.
        assertEquals(20f, page.width, 0);
        assertEquals(30f, page.height, 0);
        assertTrue(page.getTarget() instanceof ZipImageModel);

        ModelLoader<ZipImageModel, InputStream> loader =
                Glide.buildStreamModelLoader(ZipImageModel.class, RuntimeEnvironment.getApplication());
        // 20 and 30 are the requested width and height; the fetcher streams the zip entry, and the
        // result is compared whole against the written PNG.
        DataFetcher<InputStream> fetcher = loader.getResourceFetcher(page.glideZip, 20, 30);
        assertArrayEquals(image, read(fetcher.loadData(Priority.NORMAL)));
        // cleanup releases what loadData opened, after the bytes have been read.
        fetcher.cleanup();

        // the same entry name in another chapter's zip is another cache entry
        ComicPage other = Chapter.parseChapter(zip("ch2.zip", png(10, 10)), "ch2").getLocalSections().get(0);
        // Both zips hold pages/001.png, so only the zip itself can tell the two ids apart; equal
        // ids would let one chapter's cached page show for the other.
        assertNotEquals(fetcher.getId(), loader.getResourceFetcher(other.glideZip, 10, 10).getId());
    }
}
