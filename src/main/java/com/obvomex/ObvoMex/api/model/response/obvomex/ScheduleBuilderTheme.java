package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The colours of the schedule screens, each "#RRGGBB" or empty for the app's own.
 */
public class ScheduleBuilderTheme {
    String bg_color;
    String header_color;
    String selection_color;
    String text_color;

    /** The screens' background. */
    public String getBgColor() {
        return bg_color;
    }

    /** Titles and the selected tab's text. */
    public String getHeaderColor() {
        return header_color;
    }

    /** The selected tab's background. */
    public String getSelectionColor() {
        return selection_color;
    }

    /** The unselected tab's text. */
    public String getTextColor() {
        return text_color;
    }
}
