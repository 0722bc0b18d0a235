package com.briledor;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.briledor.mp3musicdownloaderforfree.R;

import org.junit.Test;

/**
 * Opens the app under Robolectric against the catalogue stand-in. Given -Dquery, it types the
 * text into the search field, taps Search and prints the listed titles.
 */
public class Start extends CatalogueHarness {

    @Test
    public void open() throws Exception {
        Activity activity = launch();
        System.out.println("Opened " + activity.getClass().getSimpleName());
        String query = System.getProperty("query", "");
        if (query.isEmpty()) {
            return;
        }
        search(activity, query);
        ListView list = trackList(activity);
        if (activity.findViewById(R.id.notrack_imgview).getVisibility() == View.VISIBLE) {
            System.out.println("No track found for \"" + query + "\"");
        }
        for (String title : titles(list)) {
            System.out.println(title);
        }
    }
}
