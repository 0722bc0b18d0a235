package com.briledor.playlist;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/** Keeps the playlist in the app's SharedPreferences as a JSON list of the products' strings. */
public class SharedPreference {

    public static final String PREFS_NAME = "PRODUCT_APP";
    public static final String FAVORITES = "Product_Favorite";

    public SharedPreference() {
        super();
    }

    /** Appends the product to the stored list, keeping the earlier entries. */
    public void addFavorite(Context context, Product product) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        JSONArray favorites;
        try {
            favorites = new JSONArray(settings.getString(FAVORITES, "[]"));
        } catch (JSONException e) {
            favorites = new JSONArray();
        }
        favorites.put(product.getName());
        settings.edit().putString(FAVORITES, favorites.toString()).commit();
    }
}
