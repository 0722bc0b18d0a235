/*
 * Downloads one JSON answer on a background thread and fills three parallel lists from its
 * "results" array, taking each entry's "name", "audio" and "image" strings at the same index.
 * fetchSongJSON starts the thread. The thread reads the whole body, passes it to readAndParseJSON,
 * and then sets parsingComplete to false whether or not that worked. Callers poll that flag, then
 * read the getters, which return the very lists the thread filled.
 */
package com.briledor.apicontroller;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches one catalogue search and parses its tracks. Index i of the three lists describes the
 * same track. parsingComplete turns false once the answer is read, or once the fetch or the parse
 * has failed (then the count is 0), so callers wait on it.
 */
public class HandleJSON {

    private final String urlString;
    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<String> urls = new ArrayList<String>();
    private final ArrayList<String> images = new ArrayList<String>();
    private int count = 0;
    /**
     * Starts true and is only ever set to false, so callers can wait on one fetch per instance.
     * volatile makes the background thread's write visible to the thread that polls.
     */
    public volatile boolean parsingComplete = true;

    public HandleJSON(String url) {
        this.urlString = url;
    }

    public ArrayList<String> get_names() {
        return names;
    }

    public ArrayList<String> Listurls() {
        return urls;
    }

    public ArrayList<String> get_images() {
        return images;
    }

    public int getCountValue() {
        return count;
    }

    public void fetchSongJSON() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    StringBuilder answer = new StringBuilder();
                    // The whole body is read as UTF-8 text before any parsing, so a read that
                    // fails partway through lands in the catch with nothing added to the lists.
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    for (String line; (line = in.readLine()) != null; ) {
                        answer.append(line).append('\n');
                    }
                    in.close();
                    readAndParseJSON(answer.toString());
                } catch (Exception e) {
                    // A parse that fails partway, for example on an entry without "image", may
                    // already have added earlier entries. All three lists are emptied so that they
                    // keep equal lengths and agree with count 0.
                    names.clear();
                    urls.clear();
                    images.clear();
                    count = 0;
                }
                // This runs after both success and failure, so a waiting caller is always
                // released.
                parsingComplete = false;
            }
        });
        thread.start();
    }

    private void readAndParseJSON(String in) throws Exception {
        JSONArray results = new JSONObject(in).getJSONArray("results");
        for (int i = 0; i < results.length(); i++) {
            JSONObject track = results.getJSONObject(i);
            names.add(track.getString("name"));
            urls.add(track.getString("audio"));
            images.add(track.getString("image"));
        }
        // Set only after every entry has been added: four results give count 4 and lists of size
        // 4.
        count = results.length();
    }
}
