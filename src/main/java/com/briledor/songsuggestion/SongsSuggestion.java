/*
 * Suggests track names for an autocomplete field. Each filtering pass runs a catalogue search for
 * the typed text, waits for it, and publishes the returned names as the adapter's items.
 */
package com.briledor.songsuggestion;

import android.content.Context;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.briledor.apicontroller.HandleJSON;
import com.briledor.mp3musicdownloaderforfree.R;

import java.util.ArrayList;
import java.util.List;

/** Offers the names of the catalogue's tracks that match the text typed so far. */
public class SongsSuggestion extends ArrayAdapter<String> {

    private final Context context;

    public SongsSuggestion(Context context, String text) {
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        this.context = context;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> names = new ArrayList<String>();
                // Empty or null text sends no request and publishes zero names.
                if (constraint != null && constraint.length() > 0) {
                    // The request asks for at most 10 tracks whose name matches the URI-encoded
                    // text, appended to the jamedo_base_url string.
                    HandleJSON json = new HandleJSON(context.getResources().getString(R.string.jamedo_base_url)
                            + "&format=jsonpretty&limit=10&track_name=" + Uri.encode(constraint.toString()));
                    // fetchSongJSON returns at once. The loop below blocks this filtering thread
                    // until the fetch thread sets parsingComplete to false. After a failed fetch
                    // the name list is empty.
                    json.fetchSongJSON();
                    while (json.parsingComplete);
                    names.addAll(json.get_names());
                }
                FilterResults results = new FilterResults();
                results.values = names;
                results.count = names.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and replaces every earlier suggestion with the new ones.
                clear();
                addAll((List<String>) results.values);
            }
        };
    }
}
