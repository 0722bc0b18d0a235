package com.briledor.playlist;

/** One playlist entry: the title and the URL of a track, packed into one string by the lists. */
public class Product {

    private final String name;

    public Product(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
