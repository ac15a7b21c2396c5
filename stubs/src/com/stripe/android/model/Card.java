package com.stripe.android.model;

import java.util.Calendar;

/**
 * Stand-in for Stripe's card model (see {@link com.stripe.android.Stripe}): the card's fields and the
 * checks made before a token is asked for. Spaces and dashes in the number are ignored; a two-digit
 * year is in this century.
 */
public class Card {

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;
    private String name;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number == null ? null : number.replaceAll("[\\s-]", "");
        this.expMonth = expMonth;
        this.expYear = expYear == null || expYear >= 100 ? expYear : Integer.valueOf(2000 + expYear);
        this.cvc = cvc == null ? null : cvc.trim();
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 12 to 19 digits that pass the Luhn check. */
    public boolean validateNumber() {
        if (number == null || !number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1 && (digit *= 2) > 9) digit -= 9;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** A month 1 to 12 of this month or later. */
    public boolean validateExpiryDate() {
        if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) return false;
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        return expYear > year || (expYear == year && expMonth >= now.get(Calendar.MONTH) + 1);
    }

    /** Three digits, or four for American Express (numbers starting 34 or 37). */
    public boolean validateCVC() {
        boolean amex = number != null && (number.startsWith("34") || number.startsWith("37"));
        return cvc != null && cvc.matches(amex ? "\\d{4}" : "\\d{3}");
    }

    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && validateCVC();
    }
}
