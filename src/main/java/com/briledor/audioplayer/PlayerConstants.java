package com.briledor.audioplayer;

import com.briledor.musiccategories.ListModel;

import java.util.ArrayList;

/** State that the track lists, their adapters and the player share. */
public class PlayerConstants {
    /** The row of CustomListViewValuesArr picked last. */
    public static int SONG_NUMBER = 0;
    public static boolean SONG_PAUSED = false;
    /** The tracks of the last search, as the lists show them. */
    public static ArrayList<ListModel> CustomListViewValuesArr = new ArrayList<ListModel>();
}
