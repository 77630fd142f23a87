/*
 * Serves a PC client's file commands and receives files pushed by it. handleRequest dispatches on
 * the URI host: it starts, stops and polls the image and thumbnail scanners, reports file sizes,
 * lists and creates directories, and exposes files and contact photos as streams. Those streams
 * live in openStreams under a caller-chosen hex handle, so "open" or "contact_photo" must come
 * before "read" and "close" with the same handle. receiveFile picks a free target name, sends that
 * path back, then writes length-framed blocks from the input stream and finally reports a result
 * word.
 */
package app.media;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

import app.scan.ImageScanner;
import app.scan.ThumbnailScanner;
import welnofen.filetransfer.syncdata.fonego.FoneService;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneFileHandler {
    /**
     * Keys are Long handles parsed from hex strings, and values are the input streams opened by
     * "open" and "contact_photo". "close" removes an entry, and a second put under the same handle
     * replaces the earlier entry in the map.
     */
    public static final Map openStreams = new androidx.collection.ArrayMap<>();

    /**
     * At most one image scanner is referenced at a time; "start" drops the current one and creates
     * a new one.
     */
    public static ImageScanner imageScanner;

    public static ThumbnailScanner thumbScanner;

    /**
     * Return values follow the command: JSON text for fileinfo, open, lsdir and contact_photo;
     * "raw:"-prefixed text for scanner control, read and mkdir; null for an unknown act, a missing
     * act or a read before any scan; "" for close and unknown hosts. fileHandleStr is used only by
     * "open" and "contact_photo".
     */
    public static String handleRequest(Uri uri, String fileHandleStr){
        switch (uri.getHost()){
            case "enumAllImages" :
                String act = uri.getQueryParameter("act");
                if (act != null){
                    switch (act){
                        case "read":
                            if (imageScanner == null)
                                return null;
                            // "read" returns the live scanner's status JSON and returns null when
                            // no scan has been started since launch.
                            imageScanner.buildStatusJson();
                            return imageScanner.buildStatusJson();
                        case "start":
                            // The old scanner is flagged to stop and dropped before its
                            // replacement starts, so status reads always come from the newest
                            // scan.
                            if (imageScanner != null) {
                                imageScanner.stopRequested = true;
                                imageScanner.running = false;
                                imageScanner = null;
                            }
                            imageScanner = new ImageScanner();
                            imageScanner.stopRequested = false;
                            imageScanner.running = true;
                            imageScanner.start();
                            break;
                        case "stop":
                            // Stop only sets the flags and keeps the reference, so a later "read"
                            // still returns that scanner's status.
                            if (imageScanner == null) break;
                            imageScanner.stopRequested = true;
                            imageScanner.running = false;
                            break;
                        default:
                            return null;
                    }

                    // "start" and "stop" both answer raw:OKAY, even when stop found no scanner.
                    return "raw:OKAY";
                }
                return null;
            case "fileinfo":
                String Path = uri.getQueryParameter("path");
                JSONObject obj = new JSONObject();
                try {
                    // File.length gives 0 for a missing file, so a bad path yields {"size":0}; a
                    // null path throws, is logged, and yields "{}".
                    obj.put("size", new File(Path).length());
                } catch (Exception e){
                    Log.e("FoneGo", "Exception while getting file info: " + e.toString());
                }
                return obj.toString();
            case "open":
                FileInputStream fs = null;
                // The handle is parsed as hex, so "1f" becomes key 31; a malformed handle throws
                // NumberFormatException out of this method.
                long fp = Long.parseLong(fileHandleStr,16);
                Path = uri.getQueryParameter("path");
                obj = new JSONObject();
                if (Path != null){
                    try{
                        fs = new FileInputStream(Path);
                        // The size comes from the stream's channel; on any failure the reply is
                        // "{}", and the stream is stored only if it was opened.
                        obj.put("size", fs.getChannel().size());
                    } catch (FileNotFoundException e){
                        Log.e("FoneGo", "FileNotFoundException while open: " + Path);
                    } catch (IOException e){
                        Log.e("FoneGo", "IOException while open: " + Path);
                    } catch (JSONException e){
                        Log.e("FoneGo", "JSONException while open: " + Path);
                    }
                }
                if (fs != null)
                    openStreams.put(fp, fs);
                return obj.toString();
            case "read":
                // The handle is hex like in "open", but size is a decimal byte count that sets the
                // buffer size for this one read.
                fp = Long.parseLong(uri.getQueryParameter("fp"),16);
                int length = Integer.parseInt(uri.getQueryParameter("size"));
                StringBuilder builder = new StringBuilder();
                String typeWord = "raw:";
                // An unknown or closed handle leaves fis null, so the reply is just "raw:".
                FileInputStream fis = (FileInputStream) openStreams.get(fp);
                builder.append(typeWord);
                if (fis != null)
                    try {
                        byte[] buffer = new byte[length];
                        // A single read call may return fewer bytes than asked for; -1 at end of
                        // file or 0 skips the block below and leaves only "raw:".
                        int nBytes = fis.read(buffer);
                        if (nBytes > 0) {
                            // The reply is "raw:", eight hex digits of the byte count, "#", then
                            // the data; for example, 1500 bytes give "raw:000005dc#" followed by
                            // the Base64 of bytes 0–1023 and then of bytes 1024–1499.
                            builder.append(String.format("%08x", nBytes));
                            builder.append("#");
                            Log.e("FoneGo", "Ready to convert to base64");
                            // Encode in blocks of at most 1024 bytes
                            int nb64p = 1024;
                            int nbtot = 0;
                            while (nbtot < nBytes) {
                                nb64p = nBytes - nbtot;
                                if (nb64p > 1024) nb64p = 1024;
                                // Each block is encoded on its own with NO_WRAP, so the reply
                                // contains no line breaks.
                                builder.append(Base64.encodeToString(Arrays.copyOfRange(buffer, nbtot, nbtot + nb64p), Base64.NO_WRAP));
                                nbtot += nb64p;
                            }
                            Log.e("FoneGo","Done");
                        }
                    } catch (Exception e) {
                        Log.e("FoneGo", "Exception while read: " + e.toString());
                        e.printStackTrace();
                    }
                return builder.toString();
            case "close":
                // The entry is removed in finally, so the handle is freed even if close throws;
                // the reply is "" whether or not the handle existed.
                fp = Long.parseLong(uri.getQueryParameter("fp"),16);
                fis = (FileInputStream) openStreams.get(fp);
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }catch (Exception e){
                            Log.e("FoneGo", "Exception while close: " + e.toString());
                    } finally {
                        openStreams.remove(fp);
                    }
                }
                return "";

            case "lsdir":
                Path = uri.getQueryParameter("path");
                obj = new JSONObject();
                try{
                    File dir = new File(Path);
                    // listFiles returns null when the path is not a readable directory, giving
                    // "{}"; otherwise entries are keyed item0, item1 and so on, in the order
                    // listFiles returns them.
                    File[] files = dir.listFiles();
                    if (files != null){
                        for (int i = 0; i < files.length; i++){
                            String keyName = String.format("item%d", i);
                            JSONObject item = new JSONObject();
                            item.put("name", files[i].getName());
                            item.put("size", files[i].length());
                            item.put("isfile", files[i].isFile());
                            obj.put(keyName, item);
                        }
                    }
                } catch (Exception e){
                    Log.e("FoneGo", "Exception: " + e.toString());
                }
                return obj.toString();
            case "mkdir":
                typeWord = "raw:";
                // Because result becomes "ok" whenever no exception is thrown, an existing path or
                // a finished mkdirs call both answer raw:ok, and a SecurityException answers
                // raw:denied.
                String result = "failed";
                Path = uri.getQueryParameter("path");
                try{
                    File myFile = new File(Path);
                    if (!myFile.exists()) {
                        myFile.mkdirs();
                    }
                    result = "ok";
                } catch (SecurityException e){
                    result = "denied";
                } catch (Exception e){
                    result = "failed";
                }
                return typeWord + result;
            case "enumMiniThumb":
                // Works the same way as enumAllImages, but on thumbScanner.
                act = uri.getQueryParameter("act");
                if (act != null){
                    switch (act){
                        case "read":
                            if (thumbScanner == null)
                                return null;
                            thumbScanner.buildStatusJson();
                            return thumbScanner.buildStatusJson();
                        case "start":
                            if (thumbScanner != null) {
                                thumbScanner.stopRequested = true;
                                thumbScanner.running = false;
                                thumbScanner = null;
                            }
                            thumbScanner = new ThumbnailScanner();
                            thumbScanner.stopRequested = false;
                            thumbScanner.running = true;
                            thumbScanner.start();
                            break;
                        case "stop":
                            if (thumbScanner == null) break;
                            thumbScanner.stopRequested = true;
                            thumbScanner.running = false;
                            break;
                        default:
                            return null;
                    }
                    return "raw:OKAY";
                }
                return null;
            case "contact_photo":
                FileInputStream fin = null;
                fp = Long.parseLong(fileHandleStr,16);
                long contactId = Long.parseLong(uri.getQueryParameter("contact_id"));
                obj = new JSONObject();
                try{
                    Uri photoUri = Uri.parse(String.format("content://com.android.contacts/contacts/%d/display_photo", contactId));
                    AssetFileDescriptor fd = FoneService.contentResolver.openAssetFileDescriptor(photoUri, "r");
                    fin = fd.createInputStream();
                    // A contact with no photo throws FileNotFoundException, so the reply is "{}"
                    // and no stream is stored under the handle.
                    obj.put("size", fin.getChannel().size());
                } catch (FileNotFoundException e){
                    Log.e("FoneGo", "FileNotFoundException while open contact photo: " + contactId);
                } catch (IOException e){
                    Log.e("FoneGo", "IOException while open contact photo: " + contactId);
                } catch (JSONException e){
                    Log.e("FoneGo", "JSONException while open contact photo: " + contactId);
                }
                // The photo stream is stored like a file stream, so "read" and "close" handle it
                // with the same commands.
                if (fin != null)
                    openStreams.put(fp, fin);
                return obj.toString();
            default:
                return "";
        }

    };

    /**
     * Result words written to os are "ok", "failed", "no space" or "can not create file", always
     * sent after the optional "path:" line.
     */
    public static void receiveFile(String fpath, InputStream is, OutputStream os){
        Log.i("FoneGo", "Ready to write file(old): " + fpath);

        // Files pushed into the media folders get a default extension if they lack a matching one
        String media_root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Only the fast suffix check is used, so a file pushed under Pictures named "IMG_1" is
        // saved as "IMG_1.jpg"; Music gets ".mp3" and Movies gets ".mp4" in the same way.
        if (fpath.startsWith(media_root + "/Pictures/")){
            if (!MediaTypes.isImageFile(fpath, false)) fpath += ".jpg";
        } else if (fpath.startsWith(media_root + "/Music/") ){
            if (!MediaTypes.isAudioFile(fpath)) fpath += ".mp3";
        } else if (fpath.startsWith(media_root + "/Movies/")){
            if (!MediaTypes.isVideoFile(fpath)) fpath += ".mp4";
        }
        Log.i("FoneGo", "Ready to write file(new): " + fpath);
        // The result stays "failed" unless a zero-length header arrives or one of the cases below
        // sets another word.
        String result = "failed";

        String portionString = "path:" + fpath;
        String tmp_fpath = fpath;
        FileOutputStream out = null;

        try{
            int slahpos, dotpos;
            // The first clash gets " (2)", so "/d/photo.jpg" tries "/d/photo (2).jpg", then "
            // (3)", until a name is free.
            int counter = 2;
            // Both positions are taken once from the adjusted fpath; a dot after the last slash
            // belongs to the file name, so "/d.x/file" becomes "/d.x/file (2)" with no extension
            // split.
            slahpos = tmp_fpath.lastIndexOf("/");
            dotpos = tmp_fpath.lastIndexOf(".");
            // Look for a free name by inserting " (n)" before the extension
            while (true){
                File outputFile = new File(tmp_fpath);
                if (!outputFile.exists()){
                    // If createNewFile fails, the return still runs finally, which sends "can not
                    // create file" to the client.
                    if (!outputFile.createNewFile()) {
                        result = "can not create file";
                        return;
                    }
                    portionString = "path:" + tmp_fpath;
                    // The final name is sent before any data, so the client learns which unique
                    // name was chosen.
                    os.write(portionString.getBytes());
                    os.flush();
                    Log.d("FoneGo", "Send path: " + tmp_fpath);
                    fpath = tmp_fpath;
                    break;
                } else {
                    if (slahpos < dotpos)
                        tmp_fpath = fpath.substring(0, dotpos) + " (" + counter + ")" + fpath.substring(dotpos);
                    else
                        tmp_fpath = fpath + " (" + counter + ")";
                    counter++;
                }
            }

            out = new FileOutputStream(fpath);

            final byte[] buffer = new byte[1048576];
            int readed;
            int length = 0;
            boolean bFinished = false;
            // Data arrives in blocks, each preceded by a 12-byte length header; a zero length ends the transfer
            while (!bFinished) {
                if (length == 0){
                    // The header may come in more than one read
                    int n;
                    readed = 0;
                    while (readed < 12 && (n = is.read(buffer, readed, 12 - readed)) != -1) readed += n;
                    // If the stream ends before a full header, the transfer stops and "failed" is
                    // reported.
                    if (readed < 12){
                        bFinished = true;
                        continue;
                    }

                    String lenStr = new String(buffer, 0, 12);
                    // The header is 12 ASCII characters, trimmed and parsed as decimal, so "
                    // 4096" means 4096 data bytes follow; a non-numeric header throws and ends in
                    // "failed".
                    length = Integer.parseInt(lenStr.trim());
                    // A header of zero marks the end of the transfer and is the only way to get
                    // the result "ok".
                    if (length == 0) {
                        Log.d("FoneGo", "Got all bytes");
                        result = "ok";
                        bFinished = true;
                        continue;
                    }
                    else{
                        Log.i("FoneGo", "length: " + length);
                        continue;
                    }
                } else {
                    if (length > 0){
                        // Each read asks for at most the bytes still owed to the current block,
                        // capped at the 1 MiB buffer, so it never consumes the next header.
                        if (length < 1048576)
                            readed = is.read(buffer, 0, length);
                        else
                            readed = is.read(buffer, 0, 1048576);
                        // When length reaches 0, the next pass reads a new header.
                        length -= readed;
                        out.write(buffer, 0, readed);
                        out.flush();
                    } else {
                        Log.e("FoneGo", "Something wrong while writing file");
                        continue;
                    }
                }
            }

        } catch (Exception e){
            Log.e("FoneGo", "Can not read from socket:" + e.toString());
            // A full disk is spotted from the exception text; the partial file is deleted
            // (tmp_fpath equals fpath once the name loop has finished) and "no space" is reported.
            if (e.toString().contains("No space left")) {
                result = "no space";
                File outputFile = new File(tmp_fpath);
                if (outputFile.exists())
                    outputFile.delete();
            }
        } finally {
            try {
                // The output file is closed before the result is sent.
                if (out != null) out.close();
            } catch (IOException e) {
                Log.e("FoneGo", "Can not close " + fpath + ": " + e.toString());
            }
            try {
                // The result word is always written, after the "path:" line when that line was
                // sent, or on its own when the failure came before it.
                os.write(result.getBytes());
                os.flush();
                Log.e("FoneGo", "Finished : " + result);
            } catch (Exception e) {
                Log.e("FoneGo", "Can not write response for PUSH. Exception: " + e.toString());
            }
        }


    };

};
