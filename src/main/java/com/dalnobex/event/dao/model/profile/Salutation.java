package com.dalnobex.event.dao.model.profile;

/** A registration's salutation (Mr, Dr, ...). */
public class Salutation {
    private String salutation;

    public String getSalutation() {
        return salutation;
    }
}
