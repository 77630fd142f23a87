/*
 * Sorts a path into image, audio or video by its lowercase suffix, with an optional bounds-only
 * decode for images. All methods are static and keep no state, and each returns false for a null
 * or empty path before testing anything. Only isImageFile with a deep check reads the file's
 * contents; every other test is a plain suffix match. The static imageLoadListener is kept here
 * for other code and is never read by these methods.
 */
package app.media;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * 媒体文件类型判断工具类：判断文件是否为图片、音频、视频格式。
 * 静态工具类：全部方法都是 static，无需实例化。
 */
public class MediaTypes {

    /**
     * The listener handed to the photo scan (ScanController.loadMediaStore).
     */
    public static app.util.ImageLoadTask.ImageLoadListener imageLoadListener;

    /**
     * 判断是否为图片文件。
     *
     * @param fpath       文件路径或文件名
     * @param bDeepCheck  是否深度校验（读取图片信息）
     *                    true  → BitmapFactory 解码检测（更准确但慢）
     *                    false → 只按扩展名判断（更快）
     */
    public static boolean isImageFile(String fpath, boolean bDeepCheck) {
        // A null or empty path returns false at once, so neither the decoder nor toLowerCase ever
        // sees it.
        if (TextUtils.isEmpty(fpath))
            return false;

        // 【深度校验】解码图片信息判断是否是真正的图片。
        if (bDeepCheck) {
            // 创建 BitmapFactory.Options 对象，用于配置解码参数。
            BitmapFactory.Options options = new BitmapFactory.Options();

            // inJustDecodeBounds = true：
            // 只读取图片的尺寸信息（宽度、高度），不实际解码像素数据。
            // 执行后，options.outWidth 和 options.outHeight 会被填充。
            options.inJustDecodeBounds = true;

            // 只提取尺寸信息（因为 inJustDecodeBounds=true）。
            BitmapFactory.decodeFile(fpath, options);
            // Lowercasing comes after decodeFile because the decoder must open the path exactly as
            // given; a lowered path could name a different file or none. The OR below means either
            // test is enough: a PNG saved as "photo.dat" passes on its decoded width, and a broken
            // "scan.JPG" still passes on its suffix.
            fpath = fpath.toLowerCase();

            // 【判断】outWidth 不为 -1：说明可能是有效的图片。
            // outWidth 为 -1 表示解码失败（文件不是图片或损坏）。
            // || fpath.endsWith(...)：兜底，如果解码失败也按扩展名判断。
            return options.outWidth != -1
                    || fpath.endsWith(".jpg")
                    || fpath.endsWith(".jpeg")
                    || fpath.endsWith(".png")
                    || fpath.endsWith(".bmp")
                    || fpath.endsWith(".gif")
                    || fpath.endsWith(".heic");
        } else {
            // 【快速判断】只按扩展名判断，不读取文件内容。
            fpath = fpath.toLowerCase();
            // The fast path never opens the file, so "A.JPG" becomes "a.jpg" and returns true even
            // if the file is missing, while "x.jpg.txt" returns false because only the final
            // suffix counts.
            return fpath.endsWith(".jpg")
                    || fpath.endsWith(".jpeg")
                    || fpath.endsWith(".png")
                    || fpath.endsWith(".bmp")
                    || fpath.endsWith(".gif")
                    || fpath.endsWith(".heic");
        }
    }

    /**
     * 判断是否为音频文件。
     * 按扩展名判断（只支持常见音频格式）。
     *
     * @param fpath 文件路径或文件名
     */
    public static boolean isAudioFile(String fpath) {
        // The same empty-input rule as isImageFile applies, so a null path never reaches
        // toLowerCase.
        if (TextUtils.isEmpty(fpath))
            return false;

        // 统一转小写，避免 ".MP3" 这类大写扩展名识别失败。
        fpath = fpath.toLowerCase();
        // Matching is by whole suffix, so only the listed spellings count; "song.mid", for
        // example, returns false because just ".midi" is listed.
        return fpath.endsWith(".mp3")  // MPEG 音频层 3
                || fpath.endsWith(".flac")   // 无损音频格式
                || fpath.endsWith(".aac")    // 高级音频编码
                || fpath.endsWith(".midi")   // MIDI 音序格式
                || fpath.endsWith(".wav")    // 未压缩音频
                || fpath.endsWith(".ogg")    // 开源音频容器
                || fpath.endsWith(".wma")    // Windows 媒体音频
                || fpath.endsWith(".cda")    // CD 音轨文件
                || fpath.endsWith(".ape");   // Monkey's Audio 无损格式
    }

    /**
     * 判断是否为视频文件。
     * 按扩展名判断。
     *
     * @param fpath 文件路径或文件名
     */
    public static boolean isVideoFile(String fpath) {
        // Empty or null input returns false before lowercasing, like the other two checks.
        if (TextUtils.isEmpty(fpath))
            return false;

        // 统一转小写，避免 ".MP4" 这类大写扩展名识别失败。
        fpath = fpath.toLowerCase();
        // Each test is separate, so "clip.rmvb" matches through the ".rmvb" test and not through
        // the shorter ".rm" test, and "a.MKV" matches after lowercasing.
        return fpath.endsWith(".mp4")    // MPEG-4
                || fpath.endsWith(".avi")    // 音视频交错格式
                || fpath.endsWith(".mov")    // QuickTime 格式
                || fpath.endsWith(".mpg")    // MPEG 视频
                || fpath.endsWith(".mpeg")   // MPEG 视频（长扩展名）
                || fpath.endsWith(".mkv")    // Matroska 容器格式
                || fpath.endsWith(".rmvb")   // RealMedia 可变比特率
                || fpath.endsWith(".rm")     // RealMedia 格式
                || fpath.endsWith(".ram")    // RealMedia 流媒体元文件
                || fpath.endsWith(".wmv")    // Windows 媒体视频
                || fpath.endsWith(".flv")    // Flash 视频
                || fpath.endsWith(".swf");   // Shockwave Flash
    }
}
