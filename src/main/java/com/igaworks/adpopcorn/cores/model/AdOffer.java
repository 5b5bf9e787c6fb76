/*
 * Holds one offer's display values, set once in the constructor and read through getters. Nothing
 * is checked, so any string may be null.
 */
package com.igaworks.adpopcorn.cores.model;

/** One ad offer as the offer views show it. */
public class AdOffer {

    /**
     * All fields are final, so an offer cannot change after it is built, and one instance can back
     * several views.
     */
    private final String iconUrl, imageUrl, title, description, price, conditions, offerKey;
    /**
     * offerType takes the same values TextStyler maps to a tag kind. badgeType values outside 1 to
     * 3 show no badge.
     */
    private final int offerType, badgeType;

    /** badgeType: 1 new, 2 hot, 3 ending, other none. */
    public AdOffer(String iconUrl, String imageUrl, String title, String description, String price,
            String conditions, int offerType, String offerKey, int badgeType) {
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.price = price;
        this.conditions = conditions;
        this.offerType = offerType;
        this.offerKey = offerKey;
        this.badgeType = badgeType;
    }

    public String getIconUrl() { return iconUrl; }
    public String getImageUrl() { return imageUrl; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getPrice() { return price; }
    public String getConditions() { return conditions; }
    public int getOfferType() { return offerType; }
    public String getOfferKey() { return offerKey; }
    public int getBadgeType() { return badgeType; }
}
