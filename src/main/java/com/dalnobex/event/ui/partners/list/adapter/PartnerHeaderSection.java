package com.dalnobex.event.ui.partners.list.adapter;

/**
 * A partner-type header of the partners list, above its count rows. It does not implement the Kotlin
 * HeaderSection: Kotlin would then see getSectionedPosition() only as a property, and the presenter
 * calls it as a method; the partners screen turns it into a header.
 */
public class PartnerHeaderSection {
    private final int firstPosition;
    private final String title;
    private int count;
    private int sectionedPosition;
    private String imageUrl;

    public PartnerHeaderSection(int firstPosition, String title, int count) {
        this.firstPosition = firstPosition;
        this.title = title;
        this.count = count;
    }

    public int getFirstPosition() {
        return firstPosition;
    }

    public String getTitle() {
        return title;
    }

    public int getSectionedPosition() {
        return sectionedPosition;
    }

    public void setSectionedPosition(int sectionedPosition) {
        this.sectionedPosition = sectionedPosition;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
