package welnofen.filetransfer.syncdata.fonego;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBitmapFactory;

import standin.PcProgram;
import standin.PhoneProvider;
import welnofen.filetransfer.syncdata.AppRun;

@RunWith(RobolectricTestRunner.class)
public class FoneServiceTest {

    /**
     * Percent-encodes everything but slashes, e.g. "My Docs/a b.txt" becomes
     * "My%20Docs/a%20b.txt".
     */
    private static String path(String path) {
        return Uri.encode(path, "/");
    }

    /**
     * Retries while the service is still opening its listener: attempts i = 0 to 50, 100 ms apart,
     * about 5 s, after which the last IOException is thrown.
     */
    private static PcProgram.Fone connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new PcProgram.Fone(port);
            } catch (IOException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void pcManagesPhoneFilesThroughTheServiceItsBroadcastStarts() throws Exception {
        Context context = AppRun.context();
        File root = Environment.getExternalStorageDirectory();
        File note = new File(root, "Docs/note.txt");
        note.getParentFile().mkdirs();
        byte[] text = "a note on the phone".getBytes(StandardCharsets.UTF_8);
        Files.write(note.toPath(), text);
        new File(root, "DCIM").mkdirs();
        // The only file under DCIM, whose name the image enumeration below must report.
        Files.write(new File(root, "DCIM/photo.jpg").toPath(), new byte[]{1, 2, 3});
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream entries = new ZipOutputStream(zip)) {
            entries.putNextEntry(new ZipEntry("a.txt"));
            // 5000 zero bytes compress well, so 40 bytes of the archive hold its header but not
            // the whole entry.
            entries.write(new byte[5000]);
        }
        // an archive cut short (a download that broke off): the image walk passes over it
        Files.write(new File(root, "broken.zip").toPath(), Arrays.copyOf(zip.toByteArray(), 40));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone, what is no picture does not decode
        Robolectric.setupContentProvider(PhoneProvider.class, "media");
        ContentValues song = new ContentValues();
        song.put("title", "Song One");
        song.put("_data", root + "/Music/one.mp3");
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        int port;
        // Binding port 0 gets a free port from the system; the socket closes at once so the
        // service can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }

        // The broadcast carries the port; idling lets its receiver run before the service is
        // created.
        context.sendBroadcast(new Intent("welnofen.filetransfer.syncdata.fonego.start").putExtra("port", port));
        AppRun.idle(0);
        ServiceController<FoneService> service = AppRun.runService(FoneService.class);
        try (PcProgram.Fone pc = connect(port)) {
            // a stop before any start has nothing to stop
            assertEquals("raw:OKAY", pc.request("file://enumAllImages?act=stop"));
            assertEquals("raw:OKAY", pc.request("file://enumMiniThumb?act=stop"));
            // lsdir answers with a JSON object of item0, item1, ... entries; this folder holds
            // only note.txt.
            assertEquals("{\"item0\":{\"name\":\"note.txt\",\"size\":" + text.length + ",\"isfile\":true}}",
                    pc.request("file://lsdir?path=" + path(note.getParent())));
            // open binds the handle "1f" to the file, and read and close use that handle.
            assertEquals("{\"size\":" + text.length + "}", pc.request("file://open?fp=1f&path=" + path(note.getPath())));
            // Reply format is "raw:", the byte count as 8 hex digits, "#", then Base64; the
            // 19-byte note gives "raw:00000013#" plus its Base64.
            assertEquals(String.format("raw:%08x#", text.length) + Base64.getEncoder().encodeToString(text),
                    pc.request("file://read?fp=1f&size=4096"));
            pc.request("file://close?fp=1f");
            assertEquals("raw:ok", pc.request("file://mkdir?path=" + path(root + "/FromPc")));
            assertTrue(new File(root, "FromPc").isDirectory());
            byte[] upload = new byte[5000];
            new Random(7).nextBytes(upload);
            assertEquals("path:" + root + "/FromPc/up.bin ok", pc.upload(path(root + "/FromPc/up.bin"), upload));
            assertArrayEquals(upload, Files.readAllBytes(new File(root, "FromPc/up.bin").toPath()));
            // again, its first length header in two parts: kept whole, as a second copy
            assertEquals("path:" + root + "/FromPc/up (2).bin ok", pc.upload(path(root + "/FromPc/up.bin"), upload, 5));
            assertArrayEquals(upload, Files.readAllBytes(new File(root, "FromPc/up (2).bin").toPath()));
            assertEquals("raw:OKAY", pc.request("file://enumAllImages?act=start"));
            // Image enumeration runs on its own after start, so reads are polled until photo.jpg
            // appears; an IOException counts as not yet.
            assertTrue(AppRun.waitFor(() -> {
                try {
                    return pc.request("file://enumAllImages?act=read").contains("photo.jpg");
                } catch (IOException e) {
                    return false;
                }
            }, 5000));
            // raw_query returns the requested columns and one array per row.
            assertEquals("{\"cols\":[\"title\"],\"rows\":[[\"Song One\"]]}",
                    pc.request("audio://raw_query?cols=title&uri=" + Uri.encode(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString())));
        }

        // Drains earlier stop records, so the next one read is the stop this broadcast causes.
        while (shadowOf((Application) context).getNextStoppedService() != null) {
            // the stop MobieApp makes at its start, before this service ran
        }
        context.sendBroadcast(new Intent("welnofen.filetransfer.syncdata.fonego.stop"));
        AppRun.idle(0);
        assertEquals(FoneService.class.getName(),
                shadowOf((Application) context).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Polls up to 3 s until a ServerSocket can bind the port, proving the destroyed service
        // released it.
        assertTrue(AppRun.waitFor(() -> { // the port is free for the next start
            try (ServerSocket again = new ServerSocket(port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 3000));
    }
}
