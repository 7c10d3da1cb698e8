package com.dalnobex.event.networking.response.syncresponse.exhibitor;

import org.parceler.Parcel;

import io.realm.RealmModel;

/** A product's image (type 0) or Vimeo video (path is its id). */
@Parcel
public class RMProductImage implements RealmModel {
    public String path;
    public int type;
}
