/*
 * Lists the device's external-storage videos from the MediaStore and lets the user either extract
 * audio from a tapped video or play it. onCreateView queries the video rows and looks up a
 * thumbnail for each one. It fills one VideoInfo per row for VideoGalleryAdapter and starts
 * loading an interstitial ad. The video cursor is kept as a field, so onItemClick can read the
 * tapped row's path and MIME type into static fields. The bottom sheet's handler reads those
 * fields afterwards to start VMFileCreate or a viewer.
 */
package com.bravelio.mp3conver.videotomusic;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class CallsFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Kept open after onCreateView so onItemClick can read a row by its list position.
     */
    Cursor cursor;
    InterstitialAd inter;
    private static String filePath;
    private static String mimetype;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_calls, container, false);


        ListView listView = (ListView) v.findViewById(R.id.lv);

        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID};


        String[] mediaColumns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE};

        inter = new InterstitialAd(getActivity());
        inter.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest=new AdRequest.Builder().build();
        inter.loadAd(adRequest);

        // No selection or sort order is given, so every external video row is returned in the
        // provider's default order.
        cursor = getActivity().managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);
        ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();

        // A null or empty cursor leaves the list with no adapter and no click listener.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                VideoInfo vf = new VideoInfo();

                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                //thumbnail part
                Cursor thumbCursor = getActivity().managedQuery(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
                // If the video has no thumbnail row, thumbPath stays unset.
                if (thumbCursor.moveToFirst()) {
                    vf.thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    Log.v("Debug thumPath:", vf.thumbPath);
                }

                vf.videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                vf.title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                vf.mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));


                // Items are added one per row in cursor order, so list item n matches cursor row
                // n.
                videos.add(vf);
            } while (cursor.moveToNext());
            listView.setAdapter(new VideoGalleryAdapter(getActivity(), videos));

            listView.setOnItemClickListener(this);
        }

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Tapping the third item gives position 2, and moveToPosition(2) lands on the row that
        // item was built from.
        if (cursor.moveToPosition(position)) {
            // The ad is shown only if its load has already completed; otherwise the click goes on
            // without it.
            if (inter.isLoaded()) {
                inter.show();
            }
            int filepathindex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int mimetypeindex = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
            // filePath and mimetype are static and are set before the sheet opens. The sheet
            // actions read them later, when an item is chosen.
            filePath = cursor.getString(filepathindex);
            mimetype = cursor.getString(mimetypeindex);
        }

        new BottomSheet.Builder(getActivity()).sheet(R.menu.menu_select).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case R.id.extractaudio:
                        Intent intent = new Intent(getActivity(), VMFileCreate.class);
                        File f = new File(filePath);

                        // VMFileCreate reads this "file" extra in onCreate and uses it as the
                        // ffmpeg input path.
                        intent.putExtra("file", f.getAbsolutePath());
                        startActivity(intent);
                        break;
                    case R.id.playvideofile:

                        Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse(filePath));
                        // setDataAndType replaces the URI given to the constructor and sets the
                        // type to the row's MIME type.
                        j.setDataAndType(Uri.parse(filePath), mimetype);
                        startActivity(j);
                        break;
                }
            }
        }).show();

    }
}
