package com.dalnobex.event.networking.response.syncresponse.exhibitor;

import java.util.UUID;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;

/** A lead: a visitor's registration captured for an exhibitor, with the products of interest; status 3 is deleted. */
public class RMLead implements RealmModel {
    @PrimaryKey
    private String id = UUID.randomUUID().toString();
    private int exhibitorLeadId;
    private int exhibitorId;
    private int registrationId;
    private RealmList<Integer> productIds = new RealmList<>();
    private String notes;
    private int status;

    /** True until the server has stored the lead. */
    public boolean isCreate() {
        return exhibitorLeadId == 0;
    }

    public String getId() {
        return id;
    }

    public int getExhibitorLeadId() {
        return exhibitorLeadId;
    }

    public void setExhibitorLeadId(int exhibitorLeadId) {
        this.exhibitorLeadId = exhibitorLeadId;
    }

    public int getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(int exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public int getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(int registrationId) {
        this.registrationId = registrationId;
    }

    public RealmList<Integer> getProductIds() {
        return productIds;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
