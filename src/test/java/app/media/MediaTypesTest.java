/*
 * Checks that MediaTypes sorts paths into image, audio and video by extension, ignoring case, and
 * that a null path counts as no image.
 */
package app.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MediaTypesTest {

    @Test
    public void sortsFilesByExtension() {
        assertTrue(MediaTypes.isImageFile("/sdcard/DCIM/a.jpg", false));
        assertTrue(MediaTypes.isImageFile("/sdcard/DCIM/B.JPG", false));
        assertFalse(MediaTypes.isImageFile("/sdcard/a.mp3", false));
        // A null path gives false instead of throwing.
        assertFalse(MediaTypes.isImageFile(null, false));
        assertTrue(MediaTypes.isAudioFile("/sdcard/Music/SONG.MP3"));
        assertTrue(MediaTypes.isVideoFile("/sdcard/Movies/clip.Mp4"));
        // The extension decides, not the folder: an .mp3 under Movies is not a video.
        assertFalse(MediaTypes.isVideoFile("/sdcard/Movies/clip.mp3"));
    }
}
