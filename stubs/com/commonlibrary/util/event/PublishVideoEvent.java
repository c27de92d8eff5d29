/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: the event
 * posted when the user submits a recorded video for publishing.
 */
package com.commonlibrary.util.event;

public class PublishVideoEvent {

    public final int type;
    public final String title;
    public final String coverPath;
    public final String videoPath;

    public PublishVideoEvent(int type, String title, String coverPath, String videoPath) {
        this.type = type;
        this.title = title;
        this.coverPath = coverPath;
        this.videoPath = videoPath;
    }
}
