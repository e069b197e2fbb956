package com.fendeno.emilocker.retailer.data.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A state or a city, as geo/states and geo/cities list them. */
public class GeoModel {
    /**
     * A field missing from the JSON keeps its Java default, so id reads as 0 and name as null.
     */
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
