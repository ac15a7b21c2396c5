package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * A featured feed of the community, with the theme it is shown in.
 */
public class FeaturedFeeds {

    String header_theme_color;
    int _id;
    String name;
    int unlock_type;
    NewsFeedItemAccess access;

    public String getHeader_theme_color() {
        return header_theme_color;
    }

    public int get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public int getUnlockType() {
        return unlock_type;
    }

    /** The feed's id and name, as one title. */
    public String getIDWithName() {
        return _id + " " + name;
    }

    public NewsFeedItemAccess getAccess() {
        return access;
    }

    /** The theme's colours of a post's card ("#RRGGBB"); blank for the default. */
    String card_link_color;
    String card_title_color;
    String card_text_color;
    String card_sub_text_color;
    String card_abutton_color;
    String card_shadow_color;
    String card_bg_color;

    public String getCard_link_color() {
        return card_link_color;
    }

    public String getCard_title_color() {
        return card_title_color;
    }

    public String getCard_text_color() {
        return card_text_color;
    }

    public String getCard_sub_text_color() {
        return card_sub_text_color;
    }

    public String getCard_abutton_color() {
        return card_abutton_color;
    }

    public String getCard_shadow_color() {
        return card_shadow_color;
    }

    public String getCard_bg_color() {
        return card_bg_color;
    }

    /** The theme's colours of a chat message's bubble and text ("#RRGGBB"). */
    String message_bubble_color;
    String message_text_color;

    public String getMessage_bubble_color() {
        return message_bubble_color;
    }

    public String getMessage_text_color() {
        return message_text_color;
    }
}
