/*
 * Shows the names from the categories string array in a plain list and opens MusicPlayData with
 * the picked name as the "songs" extra.
 */
package com.briledor.musiccategories;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.briledor.mp3musicdownloaderforfree.R;

/** Lists the categories; picking one lists its tracks in MusicPlayData. */
public class MusicCategories extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] categories = getResources().getStringArray(R.array.categories);
        // The list is built in code and becomes the whole content view, with no layout file, which
        // is why the tests reach it through getContentView.
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categories));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MusicCategories.this, MusicPlayData.class);
                // The category text itself is sent, for example "Night" for position 1 in the
                // tests.
                intent.putExtra("songs", categories[position]);
                startActivity(intent);
            }
        });
        setContentView(list);
    }
}
