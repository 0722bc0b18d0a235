/*
 * Holds one list row's track data (title, description, image and URL) in settable fields.
 * MusicPlayData fills one per parsed track, and LoadingSong reads back its URL and image.
 */
package com.briledor.musiccategories;

public class ListModel {

    /**
     * title starts null while description and Url start empty, so getTitle returns null until
     * setTitle is called.
     */
    private String title=null;
    private String description="";
    private String Image;
    private String Url="";

    public ListModel(){

    }

    /*************  SET METHODS ****************/
    public void setTitle(String Tit){
        title = Tit;
    }

    public void setDescription(String _description){
        description = _description;
    }

    public void setImage(String Imag){
        Image = Imag;
    }

    public void setUrl(String _url){
        Url = _url;
    }


    /*************  GET METHODS ****************/
    public String getTitle(){
        return title;
    }

    public String getDescrition(){
        return description;
    }

    public String getImage(){
        return Image;
    }

    public String getUrl(){
        return Url;
    }
}
