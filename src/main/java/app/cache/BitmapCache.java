package app.cache;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * 图片缓存接口
 */
public interface BitmapCache {
    /**
     * 从缓存中获取图片
     *
     * @param key 缓存键
     * @return 缓存中的图片
     */
    Bitmap get(String key);

    /**
     * 向缓存中添加图片
     *
     * @param key    缓存键
     * @param bitmap 要缓存的图片
     * @return 添加结果
     */
    boolean put(String key, Bitmap bitmap);

    /**
     * 从缓存中移除指定 key 对应的图片
     *
     * @param key 缓存键
     * @return 被移除的图片
     */
    Bitmap remove(String key);

    /**
     * 获取缓存中所有图片的 key 集合
     *
     * @return 包含所有图片 key 的集合
     */
    Collection<String> keys();
}
