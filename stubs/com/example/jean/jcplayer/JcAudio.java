// Stand-in for JcPlayer's JcAudio (not served): a title and a URL or a file path.
package com.example.jean.jcplayer;

/**
 * Unlike JcPlayer's JcAudio, this stub has no asset or raw-resource factories.
 */
public class JcAudio {
    private final String title;
    private final String path;
    private final boolean fromUrl;

    private JcAudio(String title, String path, boolean fromUrl) {
        this.title = title;
        this.path = path;
        this.fromUrl = fromUrl;
    }

    public static JcAudio createFromURL(String title, String url) {
        return new JcAudio(title, url, true);
    }

    public static JcAudio createFromFilePath(String title, String filePath) {
        return new JcAudio(title, filePath, false);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    boolean isFromUrl() {
        return fromUrl;
    }
}
