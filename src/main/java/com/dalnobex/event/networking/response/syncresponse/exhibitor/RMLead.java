/*
 * Stores a captured lead under a random UUID made when the object is built, so it has a key even
 * while exhibitorLeadId is still 0.
 */
package com.dalnobex.event.networking.response.syncresponse.exhibitor;

import java.util.UUID;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;

/** A visitor's registration captured for an exhibitor; status 3 is deleted. */
public class RMLead implements RealmModel {
    @PrimaryKey
    public String id = UUID.randomUUID().toString();
    public int exhibitorLeadId;
    public int exhibitorId;
    public int registrationId;
    public RealmList<Integer> productIds = new RealmList<>();
    public String notes;
    public int status;

    /**
     * True while exhibitorLeadId still holds its default of 0.
     */
    public boolean isCreate() {
        return exhibitorLeadId == 0;
    }
}
