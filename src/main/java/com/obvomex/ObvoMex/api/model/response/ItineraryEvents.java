package com.obvomex.ObvoMex.api.model.response;

/**
 * One event of an itinerary: its name, date (with its time zone), place and description (HTML).
 */
public class ItineraryEvents {
    String event_name;
    String event_date;
    String event_location;
    String description;
    String text_label_color;

    public String getEvent_name() {
        return event_name;
    }

    /** As the server writes it, with its zone: 2027-03-05T18:30:00.000+00:00. */
    public String getEvent_date() {
        return event_date;
    }

    public String getEvent_location() {
        return event_location;
    }

    public String getDescription() {
        return description;
    }

    /** The colour of the event's name, as "#RRGGBB". */
    public String getText_label_color() {
        return text_label_color;
    }
}
