/*
 * Shows each VideoInfo in a video_row view, reusing the recycled row when the list passes one in
 * and inflating a new one otherwise, then setting the row's image from the video's thumbPath and
 * its text from its title.
 */
package com.bravelio.mp3conver.videotomusic;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per video, in list order: its thumbnail, when it has one, and its title.
 */
public class VideoGalleryAdapter extends ArrayAdapter<VideoInfo> {

    public VideoGalleryAdapter(Context context, ArrayList<VideoInfo> videos) {
        super(context, R.layout.video_row, videos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.video_row, parent, false);
        VideoInfo video = getItem(position);
        ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
        // A null thumbPath clears the image, so a recycled row never keeps the thumbnail of the
        // video it showed before.
        thumbnail.setImageURI(video.thumbPath == null ? null : Uri.parse(video.thumbPath));
        ((TextView) row.findViewById(R.id.title)).setText(video.title);
        return row;
    }
}
