/*
 * Receives the chosen number; NumberPickerDialog always passes a null attachment.
 */
package com.sellarel.cloud.dialog.numberpick;

/**
 * Told the number chosen in a {@link NumberPickerDialog}.
 */
public interface OnNumberSetListener {

    void onNumberSet(Object attachment, int number);
}
