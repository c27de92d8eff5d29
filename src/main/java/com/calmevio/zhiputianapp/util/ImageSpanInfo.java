/*
 * An ImageSpan that carries extra metadata about its embedded image: source Uri, a maximum width,
 * labels, index, selection and click flags, path, URL, caption and timestamp. Drawing comes from
 * the image passed to a constructor. The extra fields are plain values stored and returned by the
 * accessors, and nothing in this class reads them itself.
 */
package com.calmevio.zhiputianapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.style.ImageSpan;

public class ImageSpanInfo extends ImageSpan {
    /**
     * Set last in each constructor, so the passed Uri is the value kept even though each
     * constructor first assigns null.
     */
    private Uri uri;
    /**
     * Defaults to 500; nothing in this class uses it to scale the drawable.
     */
    private int maxWidth;
    private String tag;
    private String title;
    private String description;
    private String url;
    private String path;
    private String name;
    private int index;
    private boolean selected;
    private boolean enabled;
    private boolean visible;
    private boolean clickable;
    private int height;
    private String caption;
    /**
     * Stored as given; this class assigns it no unit.
     */
    private long timestamp;

    /**
     * Loads the image from a drawable resource id. Title, description and tag start as empty
     * strings, while url, path, name and caption start null, visible starts false and height
     * starts 0.
     */
    public ImageSpanInfo(Context context, int resourceId, Uri uri) {
        super(context, resourceId);
        this.uri = null;
        this.maxWidth = 500;
        this.title = "";
        this.description = "";
        this.tag = "";
        this.index = 0;
        this.selected = false;
        this.enabled = false;
        this.clickable = false;
        this.uri = uri;
    }

    /**
     * Same defaults as the resource constructor, but the span shows the given bitmap.
     */
    public ImageSpanInfo(Context context, Bitmap bitmap, Uri uri) {
        super(context, bitmap);
        this.uri = null;
        this.maxWidth = 500;
        this.title = "";
        this.description = "";
        this.tag = "";
        this.index = 0;
        this.selected = false;
        this.enabled = false;
        this.clickable = false;
        this.uri = uri;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return this.uri;
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isClickable() {
        return this.clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
