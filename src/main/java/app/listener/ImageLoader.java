package app.listener;

import android.content.Context;

/**
 * Glide 图片加载辅助工具类
 */
public final class ImageLoader {

    /**
     * 构建图片加载请求
     *
     * @param context 上下文
     * @param url 图片地址
     */
    public static com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> loadImage(Context context, String url){
        // This only builds and returns the request. Nothing here attaches it to a view.
        return com.bumptech.glide.Glide.with(context).asBitmap().load(url).centerCrop();
    }
}
