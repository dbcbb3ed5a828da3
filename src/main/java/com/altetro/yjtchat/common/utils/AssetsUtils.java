/*
 * Reads an asset file fully into memory in 4 KB chunks, then decodes the collected bytes as UTF-8.
 */
package com.altetro.yjtchat.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    // 读取 assets 中的文本文件，读不到时返回 null
    public static String loadText(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after every byte is collected keeps multi-byte characters intact even
            // when they span two chunks.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
