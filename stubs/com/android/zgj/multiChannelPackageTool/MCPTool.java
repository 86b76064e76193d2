// Stand-in for the multi-channel packaging tool's reader; not the real one.
package com.android.zgj.multiChannelPackageTool;

import android.content.Context;

import java.util.zip.ZipFile;

public class MCPTool {
    /**
     * The channel data written into the installed package: the package file's zip comment, or
     * defValue when it has none or cannot be read. key is not used (its only caller passes null).
     */
    public static String getChannelId(Context context, String key, String defValue) {
        try {
            String path = context.getPackageCodePath();
            try (ZipFile zip = new ZipFile(path != null ? path : context.getApplicationInfo().sourceDir)) {
                String comment = zip.getComment();
                return comment == null || comment.isEmpty() ? defValue : comment;
            }
        } catch (Exception e) {
            return defValue;
        }
    }
}
