package com.dalnobex.event.networking.response.syncresponse.exhibitor;

import org.parceler.Parcel;

import io.realm.RealmModel;

/** One page of a product's pager: an image (type 0, path under the storage URL) or a Vimeo video (path is its id). */
@Parcel
public class RMProductImage implements RealmModel {
    String path;
    int type;

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
